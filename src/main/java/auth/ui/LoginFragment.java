package auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;

import app.callback.FragmentCallback;
import ui.home.BaseFragment;

/**
 * Main screen of login flow
 * Validate inputs and notify caller
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
	MaterialRegular.IconClickListener
{
	private MaterialRegular phoneInput;
	private AppCompatTextView loginButton;
	private FragmentCallback navigator;
	private LoginListener loginListener;
	private ForgetPasswordClickListener forgetPasswordListener;
	private ProgressBar loadingProgress;
	private MaterialRegular passwordInput;
	private Context context2;
	private String savedPhone;
	private String savedPassword;
	private boolean passwordVisible;
	private boolean loading;

	/**
	 * Resize login image according on device width size
	 * @param image Login image to change size
	 */
	private void setLoginImageSize(AppCompatImageView image)
	{
		// Uses context2, which onAttach sets before onCreateView runs.
		DisplayMetrics metrics = getDisplayMetrics(context2);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// A square image half the screen width, e.g. 1080 px gives 540 x 540.
		params.width = metrics.widthPixels / 2;
		params.height = metrics.widthPixels / 2;

		image.setLayoutParams(params);
	}

	/**
	 * Validate input values and show desired error
	 * @param enterPhone Input box contains username
	 * @param enterPassword Input box contains user password
	 * @return True if validation failed, otherwise false
	 */
	private boolean validateCredentials(MaterialRegular enterPhone, MaterialRegular enterPassword)
	{
		// The phone is trimmed but the password is not, so spaces around a password count as part
		// of it.
		String phoneNumber = enterPhone.getText().trim();
		String password = enterPassword.getText();

		// Checks run in order and only the first failure is shown. An empty password is reported
		// before a malformed phone number.
		if(phoneNumber.equals(""))
			showError(enterPhone, "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0646\u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
		else if(password.equals(""))
			showError(enterPassword, "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0646\u0645\u06cc \u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
		else if(!phoneNumber.startsWith("09"))
			showError(enterPhone, "\u0641\u0631\u0645\u062a \u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a");
		else if(phoneNumber.length() != 11)
			showError(enterPhone, "\u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u0628\u0627\u06cc\u062f 11 \u0631\u0642\u0645\u06cc \u0628\u0627\u0634\u062f");
		else
			return false;

		return true;
	}

	/**
	 * Toggle password visibility
	 * @param visible True to make password visible, otherwise false
	 */
	private void setPasswordVisible(boolean visible)
	{
		passwordInput.setIconSource(!visible ? R.drawable.ic_eye : R.drawable.ic_invisible);

		passwordVisible = visible;

		if(visible)
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

		passwordInput.setSelection(passwordInput.getText().length());
	}

	/**
	 * Handle password visibility button click
	 */
	@Override
	public void onIconClick()
	{
		setPasswordVisible(!passwordVisible);
	}

	/**
	 * Hide loading and enable inputs
	 */
	public void hideLoading()
	{
		loadingProgress.setVisibility(View.INVISIBLE);
		phoneInput.setEnable(true);
		passwordInput.setEnable(true);

		loginButton.setText("\u0648\u0631\u0648\u062f");

		loading = false;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		context2 = context;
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
			case R.id.enter_btn:
				if(loginListener == null)
					return;

				//Validate credentials and check if loading not active
				if(validateCredentials(phoneInput, passwordInput))
					return;

				if(loading)
					return;

				//Notify caller
				loginListener.login(phoneInput.getText().trim(), passwordInput.getText());
				break;
			case R.id.forget_password_btn:
				if(forgetPasswordListener == null)
					return;

				forgetPasswordListener.onForgetPasswordClick();
				break;
			default:
				return;
		}

		phoneInput.refreshState();
		passwordInput.refreshState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_login, container, false);

		AppCompatImageView backIcon = view.findViewById(R.id.back_icon);
		AppCompatImageView loginImage = view.findViewById(R.id.login_img);
		phoneInput = view.findViewById(R.id.phone_number_input);
		passwordInput = view.findViewById(R.id.password_input);

		backIcon.setOnClickListener(this);

		loadingProgress = view.findViewById(R.id.login_loading);

		// Applies the remembered visibility state to the newly created view. The field is masked
		// on first creation.
		setPasswordVisible(passwordVisible);

		//Resize image according on device width size
		setLoginImageSize(loginImage);

		loginButton = view.findViewById(R.id.enter_btn);
		loginButton.setOnClickListener(this);

		AppCompatTextView forgetPasswordButton = view.findViewById(R.id.forget_password_btn);
		forgetPasswordButton.setOnClickListener(this);

		//Set click listener of show password icon
		passwordInput.setOnIconClickListener(this);

		// Puts the button label, inputs and progress into their idle state for every newly created
		// view.
		hideLoading();

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The inputs are saved on pause and written back on resume. Before the first pause the
		// saved values are unset, so onResume writes them as they are.
		savedPhone = phoneInput.getText();
		savedPassword = passwordInput.getText();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		phoneInput.setText(savedPhone);
		passwordInput.setText(savedPassword);
	}

	/**
	 * Show error on phone/username input
	 * @param message Error message to show
	 */
	public void showError(String message)
	{
		showError(phoneInput, message);
	}

	/**
	 * Set FragmentCallback for this screen
	 * @param navigator FragmentCallback for this screen
	 */
	public void setFragmentCallback(FragmentCallback navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Set login button click listener
	 * @param loginListener LoginListener for this screen
	 */
	public void setLoginListener(LoginListener loginListener)
	{
		this.loginListener = loginListener;
	}

	/**
	 * Set login forget password click listener
	 * @param forgetPasswordListener ForgetPasswordClickListener for this screen
	 */
	public void setForgetPasswordClickListener(ForgetPasswordClickListener forgetPasswordListener)
	{
		this.forgetPasswordListener = forgetPasswordListener;
	}

	/**
	 * Show loading for login submission
	 */
	public void showLoading()
	{
		loadingProgress.setVisibility(View.VISIBLE);
		loginButton.setText("");
		phoneInput.setEnable(false);
		passwordInput.setEnable(false);

		loading = true;
	}

	/**
	 * Callback interface for listen on login button click
	 */
	public interface LoginListener
	{
		void login(String username, String password);
	}

	/**
	 * Callback interface for listen on Forget password button click
	 */
	public interface ForgetPasswordClickListener
	{
		void onForgetPasswordClick();
	}
}
