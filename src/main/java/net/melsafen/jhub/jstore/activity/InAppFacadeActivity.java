/*
 * Runs an in-app purchase as a small state machine: load the product, choose a payment method,
 * enter and verify a phone number, sign in, then pay either directly or through a bank web page.
 * The `state` field holds one of four string constants, and `updateState` redraws the screen for
 * it. Each server call is an inner `ServiceTask` stored in `currentTask`, and its callbacks start
 * the next step. A flow opens with `ContentLoadTask` from `onResume` and moves through payment
 * methods, sign-up or number entry, account and sign-in tasks, then factor and purchase tasks. It
 * ends in `finishWithResult` or `finishCancelled`, which return a `RESPONSE_CODE` to the caller.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.ServiceClient;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.CommonUtil;
import net.melsafen.jhub.util.NumberFormatter;
import net.melsafen.jhub.util.PrefsUtil;
import net.melsafen.jhub.util.PropertyUtils;
import net.melsafen.jhub.util.ServiceTask;
import net.melsafen.jhub.view.CHSDKButton;
import net.melsafen.jhub.view.CHSDKHtmlTextView;

/**
 * Hosts the whole purchase flow. `onRetry` lets the tracker set up in `onCreate` ask the activity
 * to reload the current step.
 */
public class InAppFacadeActivity extends Activity implements RetryCallback {

	/**
	 * Starting state: nothing is shown until the content is loaded, and on every resume in this
	 * state the content is fetched again.
	 */
	private static final String STATE_INTRO = "STATE_INTRO";
	/**
	 * Phone number entry. It is reached after number detection or when the sign-up info has no
	 * number to verify.
	 */
	private static final String STATE_INSERT_TELL = "STATE_INSERT_TELL";
	/**
	 * Waiting for the SMS verification code. It is reached only after `AccountTask` succeeds, so
	 * `account` is set here.
	 */
	private static final String STATE_INSERT_VERIFY = "STATE_INSERT_VERIFY";
	/**
	 * Confirming payment with the number from `signUpResult`. Only `SignUpTask` enters this state,
	 * after it has stored that result.
	 */
	private static final String STATE_VERIFY = "STATE_VERIFY";

	private String productType;
	private Integer delayPayment;
	private String msisdn;
	private String packageName;
	/**
	 * Whether the phone field may be edited. It stays true unless the caller passes `editAble`
	 * false together with a non-empty `msisdn`.
	 */
	private boolean editable = true;

	private View contentLayout;

	private TextView amountView;
	private TextView descView;
	private TextView producerView;
	private TextView typeView;
	private TextView titleView;

	private View tellLayout;
	private EditText tellEditText;

	private View verifyLayout;
	private TextView verifyTextView;
	private EditText verifyCodeField;
	private TextView verifyBuyTextView;
	private View buyVerifyLayout;

	private View buttonLayout;
	private CHSDKButton payButton;
	private CHSDKButton mtnButton;
	private CHSDKButton ipgButton;

	/**
	 * The current step. `onActionClick`, `refresh` and `updateState` all switch on it, so any new
	 * step must be added to all three.
	 */
	private String state;
	private LifecycleHelper lifecycleHelper;
	private SonContent content;
	/**
	 * The one task the activity tracks. Each starter cancels the previous task before replacing
	 * it, and the completed callbacks chain into the next starter.
	 */
	private ServiceTask<Void, Void, ? extends SonSuccess> currentTask;
	private String sku;
	private String developerPayload;
	private SonPaymentMethods paymentMethods;
	private SonAccount account;
	/**
	 * Result of number detection, kept only when it carries an error detail, because that detail
	 * is used to prefill the phone field.
	 */
	private SonSuccess lastResult;
	private SonSignUp signUpResult;
	/**
	 * Payment choice passed to `createFactor`. Only the two method buttons set it, and a choice
	 * made at the phone step stays until the factor is created after sign-in.
	 */
	private String paymentMethod;
	private SmsRetrieverClient smsRetriever;

	/**
	 * The generic OK button runs the action for the current state and leaves `paymentMethod`
	 * unchanged.
	 */
	private View.OnClickListener okListener = new View.OnClickListener() {
		public void onClick(View view) {
			onActionClick();
		}
	};

	/**
	 * Records the `"MTN"` choice before acting, so `FactorTask` later goes straight to
	 * `PurchaseTask`.
	 */
	private View.OnClickListener mtnListener = new View.OnClickListener() {
		public void onClick(View view) {
			paymentMethod = "MTN";
			onActionClick();
		}
	};

	/**
	 * Records `"BANK"`, which makes `FactorTask` open the bank web page instead of purchasing
	 * directly.
	 */
	private View.OnClickListener ipgListener = new View.OnClickListener() {
		public void onClick(View view) {
			paymentMethod = "BANK";
			onActionClick();
		}
	};

	/**
	 * Inflates the layout and re-reads the intent extras. It runs from `onCreate` and again on
	 * configuration changes, so every view reference is refreshed here.
	 */
	private void setupViews() {
		// `isFullScreen` returns a Boolean that may be null, and null is treated as dialog mode.
		if (!(CharkhoneSdkApp.isFullScreen() != null && CharkhoneSdkApp.isFullScreen())) {
			setContentView(R.layout.ch_sdk_inapp_activity);
			adjustDialogWidth();
		} else {
			setContentView(R.layout.ch_sdk_inapp_activity_full);
			ImageView contentIcon = (ImageView) findViewById(R.id.contentIcon);
			if (CharkhoneSdkApp.getIconResource() != null) {
				contentIcon.setImageDrawable(ContextCompat.getDrawable(this,
						CharkhoneSdkApp.getIconResource()));
				contentIcon.setVisibility(View.VISIBLE);
			} else
				contentIcon.setVisibility(View.GONE);
		}
		if (getIntent().hasExtra("sku"))
			this.sku = getIntent().getExtras().getString("sku");

		if (getIntent().hasExtra("developerPayload"))
			this.developerPayload = getIntent().getExtras().getString(
					"developerPayload");

		if (getIntent().hasExtra("type"))
			this.productType = getIntent().getExtras().getString("type");

		if (getIntent().hasExtra("packageName"))
			this.packageName = getIntent().getExtras().getString("packageName");
		// The number is read before `editAble` so that the check below can see it.
		if (getIntent().hasExtra("msisdn"))
			this.msisdn = getIntent().getExtras().getString("msisdn");
		// The OR forces the field editable whenever no usable number was passed. For example,
		// `editAble=false` with `msisdn=""` still gives `editable=true`.
		if (getIntent().hasExtra("editAble"))
			this.editable = getIntent().getExtras().getBoolean("editAble", true)
					|| this.msisdn == null || msisdn.isEmpty();
		if (getIntent().hasExtra("delayPayment"))
			this.delayPayment = getIntent().getExtras().getInt("delayPayment");

		payButton = (CHSDKButton) findViewById(R.id.buttonOk);
		payButton.setOnClickListener(okListener);

		mtnButton = (CHSDKButton) findViewById(R.id.buttonMTN);
		mtnButton.setOnClickListener(mtnListener);

		ipgButton = (CHSDKButton) findViewById(R.id.buttonIPG);
		ipgButton.setOnClickListener(ipgListener);

		contentLayout = findViewById(R.id.linearContent);
		tellLayout = findViewById(R.id.linearTell);
		verifyLayout = findViewById(R.id.linearVerify);
		buyVerifyLayout = findViewById(R.id.linearBuyVerify);
		buttonLayout = findViewById(R.id.linearButton);

		titleView = (TextView) findViewById(R.id.contentTitle);
		typeView = (TextView) findViewById(R.id.contentType);
		producerView = (TextView) findViewById(R.id.contentProducer);
		descView = (TextView) findViewById(R.id.contentDesc);
		amountView = (TextView) findViewById(R.id.contentAmount);
		verifyTextView = (TextView) findViewById(R.id.verifyTextView);
		verifyBuyTextView = (TextView) findViewById(R.id.verifyBuyTextView);
		tellEditText = (EditText) findViewById(R.id.tellEditText);

		// A number passed in as non-editable is locked here, and `setBusy` keeps it locked when
		// busy mode ends.
		tellEditText.setEnabled(editable);

		if (!editable) {
			((TextView) findViewById(R.id.in_tell))
					.setText(getString(R.string.CH_SDK_label_talsatra_number));
			// A locked field gets the configured `bg.color` from `params.properties`, falling back
			// to white.
			if(PropertyUtils.getProperty("params.properties","bg.color") != null)
			tellEditText.setBackgroundColor(Color.parseColor(PropertyUtils.getProperty("params.properties","bg.color")));
			else
			tellEditText.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		verifyCodeField = (EditText) findViewById(R.id.verifyEditText);

		((TextView) findViewById(R.id.dialogpal_version))
				.setText("v.".concat("5.2"));

		// Styling runs before `updateState` so that state changes only alter visibility and text.
		applyUiStyle();
		updateState();
	}

	/**
	 * Any styling failure is logged and ignored, so a bad style setting never stops the purchase
	 * screen.
	 */
	private void applyUiStyle() {
		try {
			net.melsafen.jhub.util.UiStyler.styleRoot(findViewById(R.id.root));
			net.melsafen.jhub.util.UiStyler.styleTitles((TextView) findViewById(R.id.contentTitle), (TextView) findViewById(R.id.in_tell), tellEditText, (TextView) findViewById(R.id.in_code), (TextView) findViewById(R.id.in_enter_code), verifyCodeField, verifyBuyTextView);
			net.melsafen.jhub.util.UiStyler.styleValues(verifyTextView, amountView);
			net.melsafen.jhub.util.UiStyler.styleDetails(descView, producerView, typeView);
			net.melsafen.jhub.util.UiStyler.setButtonColor(Arrays.asList(payButton, mtnButton, ipgButton), 0xFFFFCB05);

			net.melsafen.jhub.util.UiStyler.setButtonTextColors(Arrays.asList(payButton, mtnButton, ipgButton), Color.BLACK, 0xFF666666);
		} catch (Exception exception) {
			Log.e(CharkhoneSdkApp.TAG, "unable to set UI properties", exception);
		}
	}

	/**
	 * Sizes the dialog root. Tablets use a fixed dimension; phones use 70% of screen width in
	 * landscape and 80% in portrait, for example 1080 px wide in portrait gives 864.
	 */
	private void adjustDialogWidth() {
		Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
		// `t` is 1 for landscape (width greater than height) and 0 otherwise.
		int t = 1;

		int w = display.getWidth();
		int h = display.getHeight();
		if(w <= h) {
			t = 0;
		}

		RelativeLayout linearLayout = (RelativeLayout)this.findViewById(R.id.linearRoot);
		android.view.ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		if(CommonUtil.isTablet(this)) {
			params.width = (int)this.getResources().getDimension(R.dimen.CH_SDK_activity_dialog_width);
		} else if(t != 0) {
			params.width = (int)((double)this.getResources().getDisplayMetrics().widthPixels * 0.7D);
		} else {
			params.width = (int)((double)this.getResources().getDisplayMetrics().widthPixels * 0.8D);
		}

		linearLayout.setLayoutParams(params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be chosen before `super.onCreate` and `setContentView`, or it does not
		// apply to the inflated layout.
		if (CharkhoneSdkApp.isFullScreen() != null && CharkhoneSdkApp.isFullScreen() == true) {
			setTheme(R.style.CH_SDK_common);
			// Translucent status bar flags exist only from API 19, so older devices keep the
			// normal bar.
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			setTheme(R.style.CH_SDK_dialog);
		}
		lifecycleHelper = new LifecycleHelper(this);
		super.onCreate(savedInstanceState);

		// The SMS retriever client is created once, and `registerSmsReceiver` uses it on each
		// number submission.
		smsRetriever = SmsRetriever.getClient(this);
		// The state is set before `setupViews`, because `setupViews` ends by calling
		// `updateState`, which switches on it.
		state = STATE_INTRO;

		setupViews();

		if (net.melsafen.jhub.service.Tracker.isEnabled()
				&& !net.melsafen.jhub.service.Tracker.isInitialized(this)) {
			net.melsafen.jhub.service.Tracker.init(this, this);
		}
	}

	/**
	 * Re-inflating resets the edit fields, so their text is saved first and restored afterwards
	 * with the cursor at the end. Before content has loaded there is nothing to keep and the
	 * layout is left alone.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (content != null) {
			String tell = tellEditText.getText().toString();
			String verifyCode = verifyCodeField.getText().toString();

			setupViews();

			verifyCodeField.setText(verifyCode);
			verifyCodeField.setSelection(verifyCodeField.getText().length());
			tellEditText.setText(tell);
			tellEditText.setSelection(tellEditText.getText().length());

			// Reapplies the localized number shown on the verify panel, since the new layout
			// starts without it.
			verifyTextView.setText(NumberFormatter.localize(tell));

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume(this);
		// Resuming reloads only in `STATE_INTRO`; later steps keep their screen and only have the
		// error line cleared.
		refresh();
	}

	/**
	 * Clears any old error, then restarts only the intro load. The other cases are intentionally
	 * empty.
	 */
	private void refresh() {
		showError(null);
		switch (state) {
		case STATE_INTRO:
			loadContent();
			break;
		case STATE_INSERT_TELL:
			break;
		case STATE_INSERT_VERIFY:
			break;
		case STATE_VERIFY:
			break;
		}
	}

	/**
	 * Every state needs `content` to be loaded except `STATE_INTRO`, because `bindContent`
	 * dereferences it.
	 */
	private void updateState() {
		switch (state) {
		case STATE_INTRO:
			payButton.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
			updatePanels(false, state);
			break;
		case STATE_INSERT_TELL:
			payButton.setVisibility(View.VISIBLE);
			payButton.setText(getString(R.string.CH_SDK_ok));
			bindContent();
			tellLayout.setVisibility(View.VISIBLE);

			// Prefill order: the number passed by the caller, then the detected text from
			// `lastResult`, then an empty field with the soft keyboard requested.
			if (msisdn != null && !msisdn.isEmpty()) {
				tellEditText.setText(msisdn);
				tellEditText.requestFocus();
				tellEditText.setSelection(tellEditText.getText().length());
			} else if ( lastResult != null && lastResult
					.getErrorDetail() != null
					&& !lastResult.getErrorDetail().isEmpty()) {
				tellEditText.setText(lastResult
						.getErrorDetail());
				tellEditText.requestFocus();
				tellEditText.setSelection(tellEditText.getText().length());
			} else {
				tellEditText.requestFocus();
				tellEditText.setSelection(tellEditText.getText().length());
				// Showing the keyboard is best-effort, and any failure is silently ignored.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(tellEditText,
							InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception exception) {
				}
			}
			// Shows the payment method buttons, so the user chooses a method together with
			// submitting the number.
			updatePanels(true, state);
			break;
		case STATE_INSERT_VERIFY:
			payButton.setVisibility(View.VISIBLE);

			// The five subscription types label the button as completing payment, and every other
			// type uses the plain OK label.
			if (content.getType() != null
					&& (content.getType().equals(
							"Subscription_Day")
							|| content
									.getType()
									.equals("Subscription_Week")
							|| content
									.getType()
									.equals("Subscription_Month")
							|| content
									.getType()
									.equals("Subscription_Year")
							|| content
									.getType()
									.equals("Subscription_Month_DayPay")))
				payButton.setText(getString(R.string.CH_SDK_complete_payment));
			else
				payButton.setText(getString(R.string.CH_SDK_ok));

			bindContent();
			tellLayout.setVisibility(View.GONE);

			// Shows the submitted number, localized, so the user sees where the code was sent.
			verifyTextView.setText(NumberFormatter.localize(tellEditText.getText()
					.toString()));

			verifyLayout.setVisibility(View.VISIBLE);
			verifyCodeField.requestFocus();
			// Method buttons are hidden while verifying, so the OK button submits the code with
			// the method already chosen.
			updatePanels(false, state);
			break;
		case STATE_VERIFY:
			payButton.setVisibility(View.VISIBLE);
			payButton.setText(getString(R.string.CH_SDK_ok));
			tellLayout.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);
			bindContent();

			// Needs `signUpResult` with a number; `SignUpTask` only enters this state when
			// `getMtnNum` is non-null.
			verifyBuyTextView.setText(String.format(
					getString(R.string.CH_SDK_will_be_pay_by_mtn),
					NumberFormatter.localize(signUpResult.getMtnNum())));

			buyVerifyLayout.setVisibility(View.VISIBLE);
			updatePanels(true, state);
			break;
		}
	}

	/**
	 * Fills the product panel from `content`. Every caller runs after content has loaded, since a
	 * null `content` would throw here.
	 */
	private void bindContent() {
		titleView.setText(content.getTitle());
		bindSubscriptionLabel(typeView);
		producerView.setText(content.getProducerTitle());

		if (content.getDescription() == null
				|| content.getDescription().isEmpty())
			descView.setVisibility(View.GONE);
		else
			descView.setText(content.getDescription());

		// The amount line joins the period text and the price. For `Subscription_Week` it reads `"
		// <week label> "` followed by the price.
		amountView.setText(TextUtils.concat(getSubscriptionText(), CommonUtil
				.getPriceText(this, content)));

		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns a single space for non-subscription types, or the period label padded with spaces
	 * for the five subscription types.
	 */
	private String getSubscriptionText() {
		String res = " ";
		if (content.getType() != null
				&& (content.getType().equals(
						"Subscription_Day")
						|| content
								.getType()
								.equals("Subscription_Week")
						|| content
								.getType()
								.equals("Subscription_Month")
						|| content
								.getType()
								.equals("Subscription_Year")
						|| content
								.getType()
								.equals("Subscription_Month_DayPay"))) {
			res = " " + getSubscriptionLabel(content.getType()) + " ";
		}
		return res;
	}

	// Shows the payment method buttons when payment is possible in the current state
	private void updatePanels(boolean showPayment, String currentState) {
		// With no loaded methods the whole button row stays hidden, even when `showPayment` is
		// true.
		if (showPayment && paymentMethods != null) {
			payButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);
			// An empty or null method list leaves both buttons at their previous visibility.
			// `"MTN"` controls the first button and `"IPG"` the bank button.
			if (paymentMethods.getMethods() != null && paymentMethods.getMethods().size() > 0) {
				mtnButton.setVisibility(paymentMethods.getMethods().contains("MTN") ? View.VISIBLE : View.GONE);
				ipgButton.setVisibility(paymentMethods.getMethods().contains("IPG") ? View.VISIBLE : View.GONE);
			}
			// Only the confirm step relabels the first button. Subscriptions show the confirm text
			// and panel; other types put the buy label, a line break and the sign-up number on the
			// button.
			if (buttonLayout.getVisibility() == View.VISIBLE && currentState.equals(STATE_VERIFY)) {
				if (content.getType() != null
						&& (content.getType().equals("Subscription_Day")
						|| content.getType().equals("Subscription_Week")
						|| content.getType().equals("Subscription_Month")
						|| content.getType().equals("Subscription_Year")
						|| content.getType().equals("Subscription_Month_DayPay"))) {
					buyVerifyLayout.setVisibility(View.VISIBLE);
					mtnButton.setText(getString(R.string.CH_SDK_complete_payment));
				} else {
					buyVerifyLayout.setVisibility(View.GONE);
					mtnButton.setText(getString(R.string.CH_SDK_buy_by_mtn).concat("\n")
							.concat(getString(R.string.CH_SDK_sim)).concat(" ")
							.concat(NumberFormatter.localize(signUpResult.getMtnNum())));
				}
			}
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Locks every input and shows the progress overlay while a task runs. The phone field
	 * re-enables only if it was editable to begin with.
	 */
	private void setBusy(boolean newState) {
		payButton.setEnabled(!newState);
		mtnButton.setEnabled(!newState);
		ipgButton.setEnabled(!newState);
		tellEditText.setEnabled(!newState && editable);
		verifyCodeField.setEnabled(!newState);
		findViewById(R.id.progressOnscreen).setVisibility(
				newState ? View.VISIBLE : View.GONE);
	}

	/**
	 * Receiver registration finishes asynchronously in the retriever callback, while the account
	 * request starts at once.
	 */
	private void requestSms() {
		registerSmsReceiver();

		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new AccountTask(tellEditText.getText().toString().trim()))
				.execute();
	}

	private void registerSmsReceiver() {
		// Starts the Google Play services SMS retriever. The receiver is registered only if that
		// start succeeds.
		Task<Void> task = smsRetriever.startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				try {
					// Unregistering first avoids a double registration when the number is
					// submitted again. The exception thrown for an unregistered receiver is
					// swallowed.
					unregisterReceiver(smsReceiver);
				} catch (Throwable ignored) {}
				// API 33 and later require an explicit export flag, and the receiver is kept not
				// exported because only this app sends the action.
				if (Build.VERSION.SDK_INT >= 33)
					registerReceiver(smsReceiver, new IntentFilter(getSmsAction()),
							Context.RECEIVER_NOT_EXPORTED);
				else
					registerReceiver(smsReceiver, new IntentFilter(getSmsAction()));
			}
		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				try {
					unregisterReceiver(smsReceiver);
				} catch (Throwable ignored) {}
				Log.e(CharkhoneSdkApp.TAG, "Failed to start retriever", e);
			}
		});
	}

	/**
	 * Listens for the package-scoped action from `getSmsAction` and copies its `verifyCode` extra
	 * into the code field, so the user need not type it.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String verifyCode = bundle.getString("verifyCode");

					verifyCodeField.setText(verifyCode);
					verifyCodeField.setSelection(verifyCodeField.getText()
							.length());
				}

			} catch (Exception ignored) {}
		}
	};

	/**
	 * Back cancels the running task and drops the SMS receiver, then reports the outcome. A
	 * content already marked paid still returns OK.
	 */
	@Override
	public void onBackPressed() {
		if (currentTask != null)
			currentTask.cancel(true);
		try {
			unregisterReceiver(smsReceiver);
		} catch (Throwable ignored) {}
		finishWithResult();
	}

	/**
	 * Opens the bank payment page for the factor. Its result comes back through request code 21 in
	 * `onActivityResult`.
	 */
	private void openBankWeb(Long factorId) {

		Intent intent = new Intent(this, BuyBankWebActivity.class);

		intent.putExtra("PARAM_FACTOR_ID", factorId);

		// Prefers the number from the sign-up info and falls back to what was typed in the phone
		// field.
		intent.putExtra(
				"PARAM_CELL_NUMBER",
				signUpResult != null && signUpResult.getMtnNum() != null ? signUpResult
						.getMtnNum() : tellEditText.getText().toString());

		startActivityForResult(intent, 21);
	}

	/**
	 * The action includes the host package name, so broadcasts for one app never reach another
	 * app's receiver.
	 */
	public static String getSmsAction() {
		return CharkhoneSdkApp.getContext().getPackageName()
				+ ".set_mtn_verify_code";
	}

	private void loadFactor() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new FactorTask()).execute();
	}

	private void loadPurchase(Long factorId) {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new PurchaseTask(factorId)).execute();
	}

	/**
	 * Used after the bank page returns. Content is cleared first so that `finishWithResult`
	 * reports only the freshly fetched paid flag.
	 */
	private void reloadAfterBank() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		content = null;

		(currentTask = new ContentTask()).execute();
	}

	/**
	 * Null hides and clears the error line. A message scrolls the form to the top so the error is
	 * visible.
	 */
	private void showError(String message) {
		TextView errorView = (TextView) findViewById(R.id.textError);
		errorView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		errorView.setText(message == null ? "" : message);
		if (message != null) {
			final ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
			scroller.scrollTo(0, 0);
		}
	}

	/**
	 * Re-fetches content after the bank page and always finishes, with OK if the content is now
	 * paid and canceled otherwise.
	 */
	private class ContentTask extends ServiceTask<Void, Void, SonContent> {
		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonContent doInBackground(Void... arg0) {
			return fetchContent(arg0);
		}

		private SonContent fetchContent(Void... params) {
			return ServiceClient.getInstance().getContent(
					getAccountTicket(), sku, productType, packageName, delayPayment);
		}

		protected void onSuccess(SonContent result) {
			if (isFinishing())
				return;
			setBusy(false);

			content = result;
			if (content.getPaid() != null && content.getPaid() == true) {
				// Passes null, so the tracker event for a bank payment carries no token.
				reportPurchase(null);
			}

			finishWithResult();
		}

		protected void onFailure(SonContent result) {
			if (isFinishing())
				return;
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * Logs a tracker event only for `InApp` and `Subscription_Month_DayPay`. Other types log
	 * nothing, and a null purchase gives a null token.
	 */
	private void reportPurchase(SonBought bought) {
		if (net.melsafen.jhub.service.Tracker.isEnabled()) {
		Long factorId = null;
			String type = content.getType();
			switch (type) {
				case "InApp":
					factorId = bought != null ? bought.getToken() : null;
					net.melsafen.jhub.service.Tracker.logEvent(this, "Purchase", factorId, null, null);
					break;
				case "Subscription_Month_DayPay":
					factorId = bought != null ? bought.getToken() : null;
					net.melsafen.jhub.service.Tracker.logEvent(this, "Subscribe", factorId, null, null);
					break;
			}
		}
	}

	/**
	 * Loads the payment methods for the article, then decides between number detection and sign-up
	 * based on whether a ticket exists.
	 */
	private class PaymentMethodsTask extends
			ServiceTask<Void, Void, SonPaymentMethods> {

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonPaymentMethods doInBackground(Void... params) {
			return fetchPaymentMethods(params);
		}

		private SonPaymentMethods fetchPaymentMethods(Void... params) {
			return ServiceClient.getInstance()
					.getPaymentMethods(content.getArticleId());
		}

		protected void onSuccess(SonPaymentMethods result) {
			if (isFinishing())
				return;

			// Busy mode is not cleared on success, because the chained task sets it again straight
			// away.
			paymentMethods = result;

			// Without a stored ticket the user must enter a number; with one, the existing sign-up
			// info is checked.
			if (getAccountTicket() == null)
				loadPaymentState();
			else
				loadSignUp();
		}

		protected void onFailure(SonPaymentMethods result) {
			if (isFinishing())
				return;
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * Checks whether the signed-in account already has a verified number that can pay directly.
	 */
	private class SignUpTask extends ServiceTask<Void, Void, SonSignUp> {

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonSignUp doInBackground(Void... params) {
			return fetchSignUp(params);
		}

		private SonSignUp fetchSignUp(Void... params) {
			return ServiceClient.getInstance().getSignUpInfo(
					getAccountTicket());
		}

		protected void onSuccess(SonSignUp result) {
			if (isFinishing())
				return;
			setBusy(false);

			// Both conditions are needed to skip phone entry; otherwise the flow falls back to
			// number detection and manual entry.
			if (result.getMtnNum() != null && result.getMtnVerify()) {
				signUpResult = result;
				state = STATE_VERIFY;
				updateState();
			} else {
				loadPaymentState();
			}

		}

		protected void onFailure(SonSignUp result) {
			if (isFinishing())
				return;
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * Asks the server to detect the number. Success and failure both lead to the phone entry
	 * state, so detection never blocks the flow.
	 */
	private class SmsRequestTask extends ServiceTask<Void, Void, SonSuccess> {

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonSuccess doInBackground(Void... params) {
			return fetchSmsRequest(params);
		}

		private SonSuccess fetchSmsRequest(Void... params) {
			return ServiceClient.getInstance().detectMsisdn();
		}

		protected void onSuccess(SonSuccess result) {
			if (isFinishing())
				return;
			// Only a non-empty error detail is kept, because `updateState` uses it as the phone
			// prefill. An empty one clears any earlier value.
			if (result.getErrorDetail() != null
					&& !result.getErrorDetail().isEmpty())
				lastResult = result;
			else
				lastResult = null;

			setBusy(false);
			state = STATE_INSERT_TELL;
			updateState();
		}

		protected void onFailure(SonSuccess result) {
			if (isFinishing())
				return;
			setBusy(false);

			state = STATE_INSERT_TELL;
			updateState();
		}

	}

	/**
	 * Creates a `CONTENT` factor for the article with the chosen method, payload and delay, then
	 * routes it by method.
	 */
	private class FactorTask extends ServiceTask<Void, Void, SonFactor> {

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonFactor doInBackground(Void... params) {
			return fetchFactor(params);
		}

		private SonFactor fetchFactor(Void... params) {
			return ServiceClient.getInstance().createFactor(
					getAccountTicket(), content.getArticleId(), "CONTENT", paymentMethod, developerPayload, delayPayment);
		}

		protected void onSuccess(SonFactor result) {
			if (isFinishing())
				return;
			// `"MTN"` keeps busy mode on and chains straight into the purchase; `"BANK"` releases
			// the screen before opening the web page.
			if (paymentMethod.equals("MTN")) {
				loadPurchase(result.getFactorId());
			} else if (paymentMethod.equals("BANK")) {
				setBusy(false);

				openBankWeb(result.getFactorId());
			}
		}

		protected void onFailure(SonFactor result) {
			if (isFinishing())
				return;
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * Completes a direct purchase for the factor and includes the tracker id for attribution.
	 */
	private class PurchaseTask extends ServiceTask<Void, Void, SonBought> {

		private Long factorId;

		public PurchaseTask(Long factorId) {
			this.factorId = factorId;
		}

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonBought doInBackground(Void... params) {
			return fetchPurchase(params);
		}

		private SonBought fetchPurchase(Void... params) {
			return ServiceClient.getInstance().purchase(
					getAccountTicket(), factorId, "CONTENT", net.melsafen.jhub.service.Tracker.getTrackerId(InAppFacadeActivity.this));
		}

		protected void onSuccess(final SonBought result) {
			if (isFinishing())
				return;
			setBusy(false);

			reportPurchase(result);
			// Shows the server's message, or the default success text, and reloads the content
			// when the dialog closes. That reload finishes with OK once the content reads as paid.
			net.melsafen.jhub.util.DialogUtil.showMessage(
					InAppFacadeActivity.this,
					result.getErrorDetail() != null
							&& result.getErrorDetail().length() > 0 ? result
							.getErrorDetail() : getString(R.string.CH_SDK_buy_done),
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							loadContent();

						}
					});

		}

		/**
		 * On failure the dialog closes the activity, which normally returns the canceled result
		 * because the content is still unpaid.
		 */
		protected void onFailure(final SonBought result) {
			net.melsafen.jhub.util.DialogUtil.showMessage(
					InAppFacadeActivity.this,
					result.getErrorDetail() != null
							&& result.getErrorDetail().length() > 0 ? result
							.getErrorDetail() : CommonUtil.getErrorMessage(InAppFacadeActivity.this, result),
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finishWithResult();
						}
					});

		}

	}

	/**
	 * Registers or looks up the account for the typed number, which triggers the verification SMS.
	 * Success moves to code entry.
	 */
	private class AccountTask extends ServiceTask<Void, Void, SonAccount> {

		private String tell;

		public AccountTask(String tell) {
			this.tell = tell;
		}

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
			// Stores when the SMS wait started under the `PREFS_WAITING_FOR_SMS_TIMESTAMP` key,
			// before the request is sent.
			PrefsUtil.putLong(
					"PREFS_WAITING_FOR_SMS_TIMESTAMP",
					System.currentTimeMillis());
		};

		@Override
		protected SonAccount doInBackground(Void... params) {
			return fetchAccount(params);
		}

		private SonAccount fetchAccount(Void... params) {
			return ServiceClient.getInstance().getAccount(tell);
		}

		protected void onSuccess(SonAccount result) {
			if (isFinishing())
				return;
			setBusy(false);
			account = result;

			state = STATE_INSERT_VERIFY;
			updateState();
		}

		protected void onFailure(SonAccount result) {
			if (isFinishing())
				return;
			// A failed request means no code will arrive, so the SMS receiver is dropped.
			try {
				unregisterReceiver(smsReceiver);
			} catch (Throwable ignored) {}
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * The intro load: already paid content finishes at once, and unpaid content goes on to the
	 * payment methods.
	 */
	private class ContentLoadTask extends ServiceTask<Void, Void, SonContent> {
		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonContent doInBackground(Void... params) {
			return fetchContentLoad(params);
		}

		private SonContent fetchContentLoad(Void... params) {
			return ServiceClient.getInstance().getContent(
					getAccountTicket(), sku, productType, packageName, delayPayment);
		}

		protected void onSuccess(SonContent result) {
			if (isFinishing())
				return;

			content = result;

			if (content.getPaid() == true) {
				finishWithResult();
			} else {
				loadPaymentMethods();
			}
		}

		protected void onFailure(SonContent result) {
			if (isFinishing())
				return;

			setBusy(false);
			// Error codes 254, 255 and 253 (code minus 250 equals 4, 5 or 3) get their own
			// messages; any other code uses the generic error text.
			if (result.getErrorCode() - 250 == 4) {
				showError(getString(R.string.CH_SDK_invalid_buy_id));
			} else if ( result.getErrorCode() - 250 == 5 ){
				showError(getString(R.string.CH_SDK_developer_error));
			} else if ( result.getErrorCode() - 250 == 3 ){
				showError(getString(R.string.CH_SDK_billing_unavailable));
			} else {
				showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
			}
		}

	}

	/**
	 * Re-fetches content after sign-in: already paid content finishes, and unpaid content goes
	 * straight to creating the factor.
	 */
	private class FreeContentTask extends ServiceTask<Void, Void, SonContent> {
		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonContent doInBackground(Void... params) {
			return fetchFreeContent(params);
		}

		private SonContent fetchFreeContent(Void... params) {
			return ServiceClient.getInstance().getContent(
					getAccountTicket(), sku, productType, packageName, delayPayment);
		}

		protected void onSuccess(SonContent result) {
			if (isFinishing())
				return;

			content = result;

			if (content.getPaid()) {
				finishWithResult();
			} else {
				loadFactor();
			}
		}

		protected void onFailure(SonContent result) {
			if (isFinishing())
				return;

			setBusy(false);
			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * Starts number detection, which leads to the phone entry state.
	 */
	private void loadPaymentState() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new SmsRequestTask()).execute();
	}

	private void loadSignUp() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new SignUpTask()).execute();
	}

	/**
	 * Clears `content` before reloading, so a reload that ends in `finishWithResult` reports only
	 * the new paid flag.
	 */
	private void loadContent() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		content = null;

		(currentTask = new ContentLoadTask()).execute();
	}

	private String getAccountTicket() {
		return AccountUtil.getTicket();
	}

	/**
	 * Returns `RESPONSE_CODE` 0 with the purchase data and signature taken from `getShortDesc` and
	 * `getAuthor` when paid, otherwise 1 with a canceled result.
	 */
	private void finishWithResult() {
		Intent result = new Intent();

		if (content != null && content.getPaid() != null
				&& content.getPaid() == true) {
			result.putExtra("RESPONSE_CODE", 0);
			result.putExtra("INAPP_PURCHASE_DATA", content.getShortDesc());
			result.putExtra("INAPP_DATA_SIGNATURE", content.getAuthor());

			setResult(Activity.RESULT_OK, result);
		} else {
			result.putExtra("RESPONSE_CODE", 1);
			setResult(Activity.RESULT_CANCELED, result);
		}
		finish();
	}

	/**
	 * Returns `RESPONSE_CODE` 9; it is used when the step listener rejects the submitted number.
	 */
	private void finishCancelled() {
		Intent result = new Intent();

		result.putExtra("RESPONSE_CODE", 9);
		setResult(Activity.RESULT_CANCELED, result);
		finish();
	}

	/**
	 * `STATE_INTRO` has no action, since its button is hidden. In `STATE_VERIFY` the signed-in
	 * user goes straight to creating the factor.
	 */
	private void onActionClick() {
		switch (state) {
		case STATE_INSERT_TELL:
			submitTell();
			break;
		case STATE_INSERT_VERIFY:
			submitVerifyCode();
			break;
		case STATE_VERIFY:
			loadFactor();
			break;
		}
	}

	/**
	 * Validates the phone field, where empty input and invalid numbers get different messages, and
	 * shows only the first error.
	 */
	private void submitTell() {
		showError(null);

		List<String> validationErrors = new ArrayList<String>();

		if (TextUtils.isEmpty(tellEditText.getText())) {
			validationErrors.add(getString(R.string.CH_SDK_mobile_no) + " "
					+ getString(R.string.CH_SDK_is_mandatory));
		} else if (!CommonUtil.isValidMobile(tellEditText.getText().toString()
				.trim())) {
			validationErrors
					.add(getString(R.string.CH_SDK_invalid_mobile_no));
		}

		if (validationErrors.size() > 0) {
			showFirstError(validationErrors);
		} else {
			CommonUtil.hideKeyboard(getWindow().getDecorView());

			// An optional step listener may veto the number; returning false ends the activity
			// with the cancel code.
			if(CharkhoneSdkApp.getStepListener()!= null && !CharkhoneSdkApp.getStepListener().nextStep(tellEditText.getText().toString().trim())) {
				finishCancelled();
			} else {
                requestSms();
            }
		}
	}

	private void showFirstError(List<String> warnings) {
		if (warnings != null && warnings.size() > 0) {
			showError(warnings.get(0));
		}
	}

	/**
	 * Requires a code of at least 4 characters, so for example `"123"` is rejected before any
	 * request is made.
	 */
	private void submitVerifyCode() {
		showError(null);

		List<String> validationErrors = new ArrayList<String>();
		if (TextUtils.isEmpty(verifyCodeField.getText())) {
			validationErrors.add(getString(R.string.CH_SDK_mtn_verify_code)
					+ " " + getString(R.string.CH_SDK_is_mandatory));
		} else if (verifyCodeField.getText().length() < 4) {
			validationErrors.add(getString(R.string.CH_SDK_mtn_verify_code)
					+ " "
					+ getString(R.string.CH_SDK_must_be_4_letters_at_least));
		}

		if (validationErrors.size() > 0) {
			showFirstError(validationErrors);
		} else {
			// The code is in hand, so the SMS receiver is dropped before signing in.
			try {
				unregisterReceiver(smsReceiver);
			} catch (Throwable ignored) {}
			CommonUtil.hideKeyboard(getWindow()
					.getDecorView());

			if (currentTask != null)
				currentTask.cancel(true);

			(currentTask = new SignInTask(tellEditText.getText().toString(),
					verifyCodeField.getText().toString().trim())).execute();
		}
	}

	/**
	 * Reload used after sign-in. It runs `FreeContentTask`, which moves on to the factor instead
	 * of the payment methods.
	 */
	private void reloadContent() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		content = null;
		(currentTask = new FreeContentTask()).execute();
	}

	private void loadPaymentMethods() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);

		(currentTask = new PaymentMethodsTask()).execute();

	}

	/**
	 * Signs in with the number, the user name from `AccountTask` and the code, then stores the new
	 * ticket.
	 */
	private class SignInTask extends ServiceTask<Void, Void, SonSignIn> {

		private String tell, verifyCode;

		public SignInTask(String tell, String verifyCode) {
			this.tell = tell;
			this.verifyCode = verifyCode;
		}

		@Override
		protected void onWarnings(List<String> warnings) {
			showWarnings(warnings);
		}

		protected void onPreExecute() {
			setBusy(true);
		};

		@Override
		protected SonSignIn doInBackground(Void... params) {
			return fetchSignIn(params);
		}

		private SonSignIn fetchSignIn(Void... params) {
			return ServiceClient.getInstance().signIn(tell,
					account.getUserName(), verifyCode);
		}

		protected void onSuccess(SonSignIn result) {
			if (isFinishing())
				return;

			// The ticket is saved before reloading, because `FreeContentTask` sends it with the
			// content request.
			AccountUtil.setTicket(result.getTicket());

			reloadContent();
		}

		protected void onFailure(SonSignIn result) {
			if (isFinishing())
				return;
			setBusy(false);

			showError(CommonUtil.getErrorMessage(InAppFacadeActivity.this, result));
		}

	}

	/**
	 * A null list clears and hides the warning area, and a non-empty list replaces it with one
	 * inflated view per warning. An empty list leaves the area unchanged.
	 */
	private void showWarnings(List<String> warnings) {
		LinearLayout warningLine = (LinearLayout) findViewById(R.id.warningLine);
		if (warnings == null) {
			warningLine.removeAllViews();
			warningLine.setVisibility(View.GONE);
		} else if (warnings.size() > 0) {
			warningLine.removeAllViews();
			warningLine.setVisibility(View.VISIBLE);
			for (String warningStr : warnings) {
				CHSDKHtmlTextView textView = (CHSDKHtmlTextView) getLayoutInflater()
						.inflate(R.layout.ch_sdk_merge_warning_message, null);
				textView.setText(warningStr);
				warningLine.addView(textView);
			}
			if (warnings.size() > 0) {
				final ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
				scroller.scrollTo(0, 0);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 21 is the bank page launched by `openBankWeb`. The content is re-checked whatever
		// the result code, because only the server knows whether payment happened.
		if (requestCode == 21) {
			reloadAfterBank();
		}
	}

	@Override
	public void onRetry() {
		refresh();
	}

	// Label shown next to the price; day-paid monthly plans use the daily label
	private String getSubscriptionLabel(String subscriptionType) {
		String result = "";
		// Only called after `getType` has been checked as one of the five subscription types, so
		// the switch never sees null.
		switch (subscriptionType) {
			case "Subscription_Day":
			case "Subscription_Month_DayPay":
				result = getString(R.string.CH_SDK_Subscription_Day);
				break;
			case "Subscription_Week":
				result = getString(R.string.CH_SDK_Subscription_Week);
				break;
			case "Subscription_Month":
				result = getString(R.string.CH_SDK_Subscription_Month);
				break;
			case "Subscription_Year":
				result = getString(R.string.CH_SDK_Subscription_Year);
				break;
		}
		return result;
	}

	/**
	 * Unlike `getSubscriptionLabel`, this maps `Subscription_Month_DayPay` to the monthly name,
	 * since this text names the plan rather than the charge period.
	 */
	private String getSubscriptionName(String subscriptionType) {
		String result = "";
		switch (subscriptionType) {
			case "Subscription_Day":
				result = getString(R.string.CH_SDK_Subscription_Day);
				break;
			case "Subscription_Week":
				result = getString(R.string.CH_SDK_Subscription_Week);
				break;
			case "Subscription_Month":
			case "Subscription_Month_DayPay":
				result = getString(R.string.CH_SDK_Subscription_Month);
				break;
			case "Subscription_Year":
				result = getString(R.string.CH_SDK_Subscription_Year);
				break;
		}
		return result;

	}

	/**
	 * Builds the type line, for example "subscription monthly with daily payment and renewable"
	 * for a renewable `Subscription_Month_DayPay`. Non-subscription types hide the line.
	 */
	private void bindSubscriptionLabel(TextView typeView) {
		if (content.getType() != null
				&& (content.getType().equals(
				"Subscription_Day")
				|| content
				.getType()
				.equals("Subscription_Week")
				|| content
				.getType()
				.equals("Subscription_Month")
				|| content
				.getType()
				.equals("Subscription_Year")
				|| content
				.getType()
				.equals("Subscription_Month_DayPay"))) {
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(NumberFormatter
					.localize(getString(R.string.CH_SDK_subscription))
					.concat(" ")
					.concat(getSubscriptionName(content.getType()))
					.concat(
							content.getType()
									.equals("Subscription_Month_DayPay") ? (" "
									+ getString(R.string.CH_SDK_with)
									+ " " + getString(R.string.CH_SDK_Subscription_Month_DayPay))
									: "")
					.concat(content.getRenewable() != null
							&& content.getRenewable() ? " "
							+ getString(R.string.CH_SDK_and) + " "
							+ getString(R.string.CH_SDK_renewable) : ""));

		} else {
			typeView.setVisibility(View.GONE);
		}
	}
}
