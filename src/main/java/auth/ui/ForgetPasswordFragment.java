package auth.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;

import app.callback.FragmentCallback;
import ui.home.BaseFragment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Main screen of Forget password flow
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener,
	MaterialRegular.IconClickListener
{
	private AppCompatTextView toolbarTitle;
	private MaterialRegular phoneInput;
	private RelativeLayout resendSmsRoot;
	private AppCompatTextView resendLink;
	private AppCompatTextView timerText;
	private AppCompatTextView descriptionText;
	private AppCompatTextView hintText;
	private AppCompatTextView infoText;
	private ProgressBar resendProgress;
	private ProgressBar loadingProgress;
	private FragmentCallback navigator;
	private ResendCodeListener resendListener;
	private StepSubmitListener stepListener;
	private ResetPasswordListener resetPasswordListener;
	private ForgetPasswordStep step;
	private CountDownTimer minuteTimer;
	private CountDownTimer progressTimer;
	private int progressCounter;
	private String phoneNumber;
	private AppCompatTextView okButton;
	private String sentPassword;
	private boolean loading;
	private boolean passwordVisible;

	private void showResendLink()
	{
		//Without a context, switch the views directly without any animation
		if(context == null)
		{
			resendSmsRoot.setVisibility(View.INVISIBLE);
			resendLink.setVisibility(View.VISIBLE);
			return;
		}

		final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		fadeIn.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				resendSmsRoot.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				resendLink.setVisibility(View.VISIBLE);
				resendLink.startAnimation(fadeIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		//Start the resend timer fade-out animation
		resendSmsRoot.startAnimation(fadeOut);
	}

	/**
	 * Validate forgot password inputs
	 * @return True if validation failed, otherwise false
	 */
	private boolean validateInput()
	{
		// Returns true when the input is rejected, so callers abort on true. The phone and
		// new-password steps show an error, but the sent-code step only blocks silently on empty
		// input.
		String enteredInput = phoneInput.getText().trim();

		if(step == ForgetPasswordStep.EnterSentPassword)
		{
			//Empty sent code fails without showing an error
			return enteredInput.equals("");
		}
		else if(step == ForgetPasswordStep.EnterNewPassword)
		{
			// A new password is accepted as soon as it is non-blank after trimming. No length or
			// content rule applies here.
			if(!enteredInput.equals(""))
			{
				return false;
			}
			else
			{
				showError(phoneInput, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0646\u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
			}
		}
		else if(enteredInput.equals(""))
		{
			showError(phoneInput, "\u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u0646\u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
		}
		else if(!enteredInput.startsWith("09"))
		{
			showError(phoneInput, "\u0641\u0631\u0645\u062a \u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a");
		}
		else if(enteredInput.length() != 11)
		{
			showError(phoneInput, "\u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627\u06cc\u062f 11 \u0631\u0642\u0645\u06cc \u0628\u0627\u0634\u062f");
		}
		else
			return false;

		return true;
	}

	/**
	 * Show and configure password input
	 */
	private void showPasswordInput()
	{
		// The text class is combined with the password variation; the visual masking comes from the
		// transformation applied in setPasswordVisible.
		phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		phoneInput.setIconVisibility(View.VISIBLE);
		// Every switch to the password step starts masked, whatever state the toggle was left in.
		setPasswordVisible(false);
	}

	/**
	 * Show and configure phone number input
	 */
	private void showPhoneInput()
	{
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setIconVisibility(View.GONE);
	}

	/**
	 * Toggle password visibility
	 * @param visible True to make password visible, otherwise false
	 */
	private void setPasswordVisible(boolean visible)
	{
		// The icon shows the action the next tap will take: an eye while the text is hidden.
		phoneInput.setIconSource(!visible ? R.drawable.ic_eye : R.drawable.ic_invisible);

		passwordVisible = visible;

		if(visible)
			phoneInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			phoneInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// Changing the transformation method can move the cursor, so it is put back at the end of
		// the text.
		phoneInput.setSelection(phoneInput.getText().length());
	}

	/**
	 * Set toolbar title
	 */
	private void setToolbarTitle()
	{
		toolbarTitle.setText("\u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0631\u0645\u0632 \u0639\u0628\u0648\u0631");
	}

	/**
	 * Start resend code timer
	 *
	 * 1 minute countdown timer, showing remaining time in the timer text
	 * Progress timer, decreasing the resend progress bar
	 */
	private void startResendTimer()
	{
		//Reset resend progress bar
		resendProgress.setProgress(100);

		//Start 1-minute countdown timer
		minuteTimer = new CountDownTimer(60000, 1)
		{
			@Override
			public void onFinish()
			{
				// onTick may not fire at exactly zero, so the final "00:00" is written here
				// explicitly.
				timerText.setText(String.format(Locale.US, "%s:%s", "00", "00"));

				// The link swap is posted rather than run inline, so it happens after the current
				// callback returns.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showResendLink();
					}
				});
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Seconds within the current minute, e.g. 59,500 ms gives 59 s - 0 s = 59.
				long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

				// Minutes within the current hour. The timer is capped at 60,000 ms, so this stays
				// 0 or 1.
				long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

				timerText.setText(formatTime(min, sec));
			}
		}.start();

		//Start resend progress timer
		progressTimer = new CountDownTimer(60000, 600)
		{
			@Override
			public void onFinish()
			{
				resendProgress.setProgress(0);
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				// The counter is only reset in cancelTimers and onCreateView. Restarting without
				// cancelling first would begin from a lower value.
				progressCounter++;
				resendProgress.setProgress(100 - progressCounter);
			}
		}.start();
	}

	/**
	 * Format time to check leading zero for each mins and secs
	 * @param min Remaining minutes
	 * @param sec Remaining secs
	 * @return New formatted time
	 */
	private String formatTime(long min, long sec)
	{
		// Pads each field to two digits, e.g. (0, 5) gives "00:05" and (1, 0) gives "01:00".
		if(min > 9 && sec > 9)
			return String.format(Locale.US, "%d:%d", min, sec);
		else if(min > 9)
			return String.format(Locale.US, "%d:0%d", min, sec);
		else if(sec > 9)
			return String.format(Locale.US, "0%d:%d", min, sec);
		else
			return String.format(Locale.US, "0%d:0%d", min, sec);
	}

	/**
	 * Cancel resend timers and reset the progress counter
	 */
	public void cancelTimers()
	{
		// Resets the counter so the next startResendTimer begins the bar at 100 again. Null checks
		// make repeated calls harmless.
		progressCounter = 0;

		if(minuteTimer != null)
		{
			minuteTimer.cancel();
			minuteTimer = null;
		}

		if(progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Show input validation error
	 * @param message Error message to show to user
	 */
	public void showError(String message)
	{
		showError(phoneInput, message);
	}

	/**
	 * Change loading state
	 * @param loading True to show loading, otherwise false
	 */
	public void setLoading(boolean loading)
	{
		this.loading = loading;
		// Locks the input while a request is running. onClick also ignores submit and resend taps
		// while loading is true.
		phoneInput.setEnable(!loading);

		// The label is cleared so the progress indicator shown over the button stays readable.
		okButton.setText(loading ? "" : "\u062a\u0627\u06cc\u06cc\u062f");

		if(loading)
			loadingProgress.setVisibility(View.VISIBLE);
		else
			loadingProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Enable desired step for forget password flow
	 * @param step {@link ForgetPasswordStep} Selected step
	 */
	public void setStep(ForgetPasswordStep step)
	{
		this.step = step;

		// The new-password step hides every resend control and switches the field to masked
		// password entry.
		if(this.step == ForgetPasswordStep.EnterNewPassword)
		{
			phoneInput.setHint("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f");
			descriptionText.setText("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u062f\u0644\u062e\u0648\u0627\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
			resendSmsRoot.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			resendLink.setVisibility(View.GONE);
			showPasswordInput();

			phoneInput.setText("");
		}
		else if(this.step == ForgetPasswordStep.EnterPhoneNumber)
		{
			phoneInput.setHint("\u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647");
			descriptionText.setText("\u062f\u0631\u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062e\u0648\u062f \u0631\u0627 \u0641\u0631\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f");
			hintText.setText("\u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
			infoText.setVisibility(View.INVISIBLE);
			resendLink.setVisibility(View.INVISIBLE);
			showPhoneInput();
			resendSmsRoot.setVisibility(View.GONE);

			phoneInput.setText("");
			// Going back to the phone step forgets the number captured earlier, so it must be
			// entered again.
			phoneNumber = "";
		}
		else
		{
			// The sent-code step echoes the stored phoneNumber in hintText. That value is captured
			// in onClick before onStepSubmit runs.
			phoneInput.setHint("\u06a9\u062f \u0627\u0631\u0633\u0627\u0644\u06cc");
			descriptionText.setText("\u06cc\u06a9 \u067e\u06cc\u0627\u0645\u06a9 \u062d\u0627\u0648\u06cc \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627\u0631\u0647 \u0632\u06cc\u0631 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
			hintText.setVisibility(View.VISIBLE);
			resendSmsRoot.setVisibility(View.GONE);
			infoText.setVisibility(View.VISIBLE);
			resendLink.setVisibility(View.VISIBLE);

			hintText.setText(phoneNumber);
			// The sent code is typed as phone-class input, so a numeric keypad is shown and the
			// eye icon stays hidden.
			showPhoneInput();
			phoneInput.setText("");
		}
	}

	/**
	 * Set {@link FragmentCallback} for this fragment
	 * @param navigator {@link FragmentCallback} for this fragment
	 */
	public void setFragmentCallback(FragmentCallback navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Set step submit click listener for this fragment
	 * @param stepListener {@link StepSubmitListener} for submit click
	 */
	public void setStepSubmitListener(StepSubmitListener stepListener)
	{
		this.stepListener = stepListener;
	}

	/**
	 * Set resend activation code click listener
	 * @param resendListener {@link ResendCodeListener} for resend link click
	 */
	public void setResendCodeListener(ResendCodeListener resendListener)
	{
		this.resendListener = resendListener;
	}

	/**
	 * Set new password submission click listener
	 * @param resetPasswordListener {@link ResetPasswordListener} for submit new password click
	 */
	public void setResetPasswordListener(ResetPasswordListener resetPasswordListener)
	{
		this.resetPasswordListener = resetPasswordListener;
	}

	/**
	 * Show resend timer and start the resend countdown
	 */
	public void onCodeResent()
	{
		//Without a context, switch the views directly without any animation
		if(context == null)
		{
			// Without a context the views are swapped directly, and the countdown still starts.
			resendSmsRoot.setVisibility(View.VISIBLE);
			resendLink.setVisibility(View.INVISIBLE);
			startResendTimer();
			return;
		}

		final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		fadeIn.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				resendSmsRoot.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The countdown starts only once the timer view has fully faded in, so the shown
				// time begins at the full minute.
				startResendTimer();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				resendLink.setVisibility(View.INVISIBLE);
				resendSmsRoot.startAnimation(fadeIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		//Start the resend link fade-out animation
		resendLink.startAnimation(fadeOut);
	}

	/**
	 * Retrieve current fragment step
	 * @return Returns {@link ForgetPasswordStep} for this fragment
	 */
	public ForgetPasswordStep getStep()
	{
		return step;
	}

	/**
	 * This enum represent different steps of Forget Password flow screen
	 */
	public enum ForgetPasswordStep
	{
		EnterPhoneNumber, EnterNewPassword, EnterSentPassword
	}

	@Override
	public void onIconClick()
	{
		setPasswordVisible(!passwordVisible);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.back_icon:
				if(navigator == null)
					return;

				navigator.onFragmentAttached(this);
				break;
			case R.id.ok_btn:
				// The new-password step sends the phone number and sent code captured in earlier
				// steps, together with the untrimmed field text.
				if(step == ForgetPasswordStep.EnterNewPassword)
				{
					if(resetPasswordListener == null)
						return;

					if(loading)
						return;

					if(validateInput())
						return;

					resetPasswordListener.submitNewPassword(phoneNumber, sentPassword, phoneInput.getText());
				}
				else
				{
					if(stepListener == null)
						return;

					if(loading)
						return;

					if(validateInput())
						return;

					// The value is stored before notifying the listener, so later steps and
					// resends can reuse it even if the listener changes the step. The stored text
					// is untrimmed.
					if(step == ForgetPasswordStep.EnterPhoneNumber)
						phoneNumber = phoneInput.getText();

					if(step == ForgetPasswordStep.EnterSentPassword)
						sentPassword = phoneInput.getText();

					stepListener.onStepSubmit(step, phoneInput.getText());
				}
				break;
			case R.id.forget_password_txt_4:
				if(loading)
					return;

				if(resendListener != null)
				{
					// Resend uses the number stored at the phone step and stops both timers. The
					// caller is expected to call onCodeResent to restart them.
					resendListener.resendCode(phoneNumber);
					phoneInput.refreshState();
					cancelTimers();
				}

				return;
			default:
				return;
		}

		// Reached only after back or submit; resend and unknown ids return before this.
		phoneInput.refreshState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_forget_password, container, false);

		toolbarTitle = view.findViewById(R.id.toolbar_title_txt);
		AppCompatImageView backIcon = view.findViewById(R.id.back_icon);
		phoneInput = view.findViewById(R.id.forget_password_input);
		resendSmsRoot = view.findViewById(R.id.resend_sms_root);
		resendLink = view.findViewById(R.id.forget_password_txt_4);
		timerText = view.findViewById(R.id.timer_txt);
		descriptionText = view.findViewById(R.id.forget_password_txt_1);
		hintText = view.findViewById(R.id.forget_password_txt_2);
		infoText = view.findViewById(R.id.forget_password_txt_3);
		resendProgress = view.findViewById(R.id.resend_loading);
		loadingProgress = view.findViewById(R.id.forget_password_loading);

		resendLink.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		setToolbarTitle();

		// Each new view starts at the phone step. setStep is not called here, so the layout's own
		// defaults stay in place until it is.
		step = ForgetPasswordStep.EnterPhoneNumber;

		okButton = view.findViewById(R.id.ok_btn);

		phoneInput.setOnIconClickListener(this);
		okButton.setOnClickListener(this);

		progressCounter = 0;

		return view;
	}

	/**
	 * Listener that called when user click on submit button of each step
	 */
	public interface StepSubmitListener
	{
		void onStepSubmit(ForgetPasswordStep step, String inputData);
	}

	/**
	 * Listener that called when user click on resend activation code of last step
	 */
	public interface ResendCodeListener
	{
		void resendCode(String phoneNumber);
	}

	/**
	 * Listener that called after enter new password and click on submit button
	 */
	public interface ResetPasswordListener
	{
		void submitNewPassword(String phoneNumber, String sentCode, String newPassword);
	}
}
