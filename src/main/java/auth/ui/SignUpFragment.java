/*
 * Runs a two-step sign-up screen: it first collects a mobile number, password, first name and last
 * name, then reuses the same phone input to take an activation code. setStep swaps the texts,
 * hides or shows the extra inputs and re-anchors the action button. The ok button goes to the
 * phone listener or the code listener depending on the current step, and the phone step is
 * validated first. showLoading, hideLoading, setStep and startResendTimer are public for the
 * caller; the loading flag they set blocks clicks, and the one-minute countdown ends by calling
 * showResendLink.
 */
package auth.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.callback.FragmentCallback;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import ui.home.BaseFragment;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the resend link, back icon and ok button, and as the icon
 * listener of the password input.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener, MaterialRegular.IconClickListener {
    private MaterialRegular phoneInput;
    private MaterialRegular passwordInput;
    private MaterialRegular nameInput;
    private MaterialRegular lastNameInput;

    private RelativeLayout resendRoot;
    private CountDownTimer countdownTimer;
    private CountDownTimer progressTimer;
    private AppCompatTextView toolbarTitle;
    private AppCompatTextView resendText;
    private AppCompatTextView timerText;
    private AppCompatTextView descriptionText;
    private AppCompatTextView hintText;
    private AppCompatTextView infoText;
    private AppCompatTextView actionButton;
    private ProgressBar loadingBar;
    private ProgressBar resendProgress;

    /**
     * The current screen; onPause/onResume, validateInput, hideLoading and onClick all branch on
     * it.
     */
    private Step step;

    private PhoneSubmitListener phoneListener;
    private CodeSubmitListener codeListener;
    private ResendListener resendListener;
    private FragmentCallback navigationListener;
    /**
     * Counts progress-timer ticks; the bar shows 100 minus this count. It is reset to 0 only in
     * onCreateView and cancelTimers, not in startTimers.
     */
    private int progressTicks;
    /**
     * The number captured on phone submit or on pause; in the code step it is shown under the
     * description and sent to the code and resend listeners, because the phone input then holds
     * the code.
     */
    private String phoneNumber;
    private String password;
    private String name;
    private String lastName;
    private boolean passwordVisible;
    /**
     * Set by showLoading and cleared by hideLoading; while true, ok and resend clicks return
     * without doing anything.
     */
    private boolean loading;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title_txt);
        AppCompatImageView backIcon = rootView.findViewById(R.id.back_icon);
        phoneInput = rootView.findViewById(R.id.sign_up_input);
        passwordInput = rootView.findViewById(R.id.password_input);
        nameInput = rootView.findViewById(R.id.name_input);
        lastNameInput = rootView.findViewById(R.id.last_name_input);
        resendRoot = rootView.findViewById(R.id.resend_sms_root);
        resendText = rootView.findViewById(R.id.sign_up_txt_4);
        timerText = rootView.findViewById(R.id.timer_txt);
        descriptionText = rootView.findViewById(R.id.sign_up_txt_1);
        hintText = rootView.findViewById(R.id.sign_up_txt_2);
        infoText = rootView.findViewById(R.id.sign_up_txt_3);
        resendProgress = rootView.findViewById(R.id.resend_loading);
        loadingBar = rootView.findViewById(R.id.sign_up_loading);

        resendText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        passwordInput.setOnIconClickListener(this);
        setToolbarTitle();
        step = Step.EnterPhoneNumber;


        actionButton = rootView.findViewById(R.id.ok_btn);
        actionButton.setOnClickListener(this);
        progressTicks = 0;

        // Applies the stored flag so the eye icon and masking agree; the flag starts false, so the
        // password begins masked.
        setPasswordVisible(passwordVisible);
        // Lays out the phone step; this also writes phoneNumber into the phone input, and that
        // field has no value before the first submit or pause.
        setStep(Step.EnterPhoneNumber);


        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Field text is copied out on pause and written back on resume (the phone field only in the
        // phone step); the values here also feed
        // setStep and the submit listeners, so clearing them loses the stored phone and password.
        if (step == Step.EnterPhoneNumber)
            phoneNumber = phoneInput.getText();
        password = passwordInput.getText();
        name = nameInput.getText();
        lastName = lastNameInput.getText();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (step == Step.EnterPhoneNumber)
            phoneInput.setText(phoneNumber);
        passwordInput.setText(password);
        nameInput.setText(name);
        lastNameInput.setText(lastName);
    }

    public Step getStep() {
        return step;
    }

    // Returns true when an input is invalid; the error is shown on that input.
    private boolean validateInput() {
        String phone = phoneInput.getText().trim();
        String password = passwordInput.getText().trim();
        String name = nameInput.getText().trim();
        String lastName = lastNameInput.getText().trim();

        MaterialRegular errorInput = null;
        String errorMsg = "";


        if (step==Step.EnterCode) {
            if (phone.equals("")){
                errorInput = phoneInput;
                errorMsg = "کد فعالسازی نمیتواند خالی باشد";
            }
            else
                return false;
        }
        else {
            if (phone.equals("")) {
                errorInput = phoneInput;
                errorMsg = "شماره همراه نمی تواند خالی باشد";
            } else if (!phone.startsWith("09")) {
                errorInput = phoneInput;
                errorMsg = "فرمت شماره وارد شده اشتباه است";
            } else if (phone.length() != 11) {
                errorInput = phoneInput;
                errorMsg = "شماره همراه باید 11 رقمی باشد";
            } else if (password.equals("")) {
                errorInput = passwordInput;
                errorMsg = "کلمه عبور نمی تواند خالی باشد";
            } else if (name.equals("")) {
                errorInput = nameInput;
                errorMsg = "نام نمی تواند خالی باشد";
            } else if (lastName.equals("")) {
                errorInput = lastNameInput;
                errorMsg = "نام خانوادگی نمی تواند خالی باشد";
            } else
                return false;
        }
        showError(errorInput,errorMsg);
        return true;
    }

    /**
     * addRule with BELOW replaces the earlier BELOW anchor rather than adding a second one, so
     * switching steps back and forth keeps a single anchor.
     */
    private void anchorActionButton(boolean isCodePage) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, (isCodePage ? R.id.sign_up_input : R.id.last_name_input));
        actionButton.setLayoutParams(params);
    }

    /**
     * The icon shows the action available next: ic_invisible while the text is visible, ic_eye
     * while masked.
     */
    private void setPasswordVisible(boolean passwordVisible) {
        passwordInput.setIconSource(passwordVisible ? R.drawable.ic_invisible : R.drawable.ic_eye);

        this.passwordVisible = passwordVisible;
        if (passwordVisible)
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Moves the cursor to the end of the text after the transformation changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void setToolbarTitle() {
        toolbarTitle.setText("ثبت نام در برنامه دانا");
    }

    /**
     * Passing true hides the password and name inputs and anchors the button under the phone input
     * for the code step; false shows them and anchors it under the last-name input.
     */
    private void setExtraFieldsVisible(boolean visible) {
        if (visible) {
            passwordInput.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            lastNameInput.setVisibility(View.GONE);

            anchorActionButton(true);
        } else {
            passwordInput.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            lastNameInput.setVisibility(View.VISIBLE);

            anchorActionButton(false);
        }
    }

    /**
     * Starts two 60-second timers together: one drives the mm:ss text, the other drains the
     * circular progress.
     */
    private void startTimers() {
        resendProgress.setProgress(100);

        // A 1 ms interval asks for ticks as often as the handler can deliver them; the text only
        // changes when the whole second changes.
        countdownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds within the current minute: at 45300 ms, 45 total seconds minus 0 whole
                // minutes gives 45, minutes is 0, and the text becomes "00:45".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                timerText.setText(formatTime(minutes, seconds));
            }

            @Override
            public void onFinish() {
                timerText.setText(String.format(Locale.US, "%s:%s", "00", "00"));
                showResendLink();
            }
        }.start();

        // 600 ms times 100 is 60000, so each tick lowers the bar by one from 100. onFinish forces
        // 0 in case fewer ticks arrive.
        progressTimer = new CountDownTimer(60000, 600) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressTicks++;
                resendProgress.setProgress(100 - progressTicks);
                Log.i("TAG", "onTick: " + progressTicks);
            }

            @Override
            public void onFinish() {
                resendProgress.setProgress(0);
            }
        }.start();
    }

    /**
     * Pads each part below 10 with a leading zero: (0, 5) gives "00:05", and (1, 30) gives
     * "01:30".
     */
    private String formatTime(long minutes, long seconds) {
        if (minutes > 9 && seconds > 9)
            return String.format(Locale.US, "%d:%d", minutes, seconds);
        else if (minutes > 9)
            return String.format(Locale.US, "%d:0%d", minutes, seconds);
        else if (seconds > 9)
            return String.format(Locale.US, "0%d:%d", minutes, seconds);
        else
            return String.format(Locale.US, "0%d:0%d", minutes, seconds);
    }


    /**
     * The null checks let this run when no timers were started or they were already cancelled. It
     * also resets the tick count, so the next startTimers drains the bar from 100.
     */
    public void cancelTimers() {
        progressTicks = 0;

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Errors from the caller land on the phone input, which holds either the number or the code
     * depending on the step.
     */
    public void showError(String error) {
        showError(phoneInput,error);
    }

    /**
     * For EnterCode, phoneNumber should already hold the number, because it is shown in hintText
     * while the input is cleared for the code. The other branch puts the stored number back into
     * the input.
     */
    public void setStep(Step nextStep) {
        this.step = nextStep;

        if (step == Step.EnterCode) {
            phoneInput.setHint("کد فعالسازی");
            descriptionText.setText("یک پیامک حاوی کد فعالسازی برای شماره زیر ارسال شد");
            hintText.setText(phoneNumber);
            infoText.setVisibility(View.VISIBLE);
            resendText.setVisibility(View.VISIBLE);
            resendRoot.setVisibility(View.GONE);
            actionButton.setText("تایید کد");
            phoneInput.setText("");

            setExtraFieldsVisible(true);
        } else {
            setExtraFieldsVisible(false);
            phoneInput.setHint("شماره همراه");
            descriptionText.setText("شماره تلفن همراه خود را برای دریافت کد فعالسازی");
            hintText.setText("وارد نمایید.");
            resendText.setVisibility(View.GONE);
            resendRoot.setVisibility(View.GONE);
            actionButton.setText("ادامه");
            infoText.setVisibility(View.INVISIBLE);
            phoneInput.setText(phoneNumber);
        }
    }

    public void setCodeSubmitListener(CodeSubmitListener codeListener) {
        this.codeListener = codeListener;
    }

    public void setFragmentCallback(FragmentCallback navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setPhoneSubmitListener(PhoneSubmitListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);

        phoneInput.setEnable(false);
        passwordInput.setEnable(false);
        nameInput.setEnable(false);
        lastNameInput.setEnable(false);
        // Clears the button label so only the loading bar shows; hideLoading puts the label back.
        actionButton.setText("");
        loading = true;
    }

    /**
     * Fades out the resend link, then fades in the countdown area; the timers start only when the
     * fade-in ends, so the countdown begins after the area is fully shown.
     */
    public void startResendTimer() {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the countdown area visible at the start of its fade-in, because setStep
                // left it GONE.
                resendRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startTimers();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resendText.setVisibility(View.GONE);
                resendRoot.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        resendText.startAnimation(fadeOut);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.INVISIBLE);

        phoneInput.setEnable(true);
        passwordInput.setEnable(true);
        nameInput.setEnable(true);
        lastNameInput.setEnable(true);

        // Restores the label that matches the current step, because showLoading emptied it.
        actionButton.setText((getStep() == Step.EnterCode ? "تایید کد" : "ادامه"));
        loading = false;
    }

    /**
     * Reverse of startResendTimer: hides the countdown area and fades the resend link back in
     * once the timer finishes.
     */
    public void showResendLink() {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                resendText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resendRoot.setVisibility(View.GONE);
                resendText.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        resendRoot.startAnimation(fadeOut);
    }




    public enum Step {
        EnterPhoneNumber,
        EnterCode
    }

    public interface PhoneSubmitListener {
        void onPhoneSubmit(String phone,String password,String name,String lastName);
    }

    public interface CodeSubmitListener {
        void onCodeSubmit(String phone,String password,String code);
    }

    public interface ResendListener {
        void onResendRequested(String phone);
    }
    @Override
    public void onIconClick() {
        setPasswordVisible(!passwordVisible);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the resend link, back icon and ok button each set
        // this fragment as their click listener.
        switch (v.getId()) {
            case R.id.sign_up_txt_4:
                if (loading)
                    return;

                if (resendListener != null) {
                    // Sends the stored number rather than the input text, because in the code step
                    // the input holds the code.
                    resendListener.onResendRequested(phoneNumber);

                    phoneInput.refreshState();
                    passwordInput.refreshState();
                    nameInput.refreshState();
                    lastNameInput.refreshState();
                    // Timers stop here; starting them again is left to a later
                    // startResendTimer call.
                    cancelTimers();
                }

                break;
            case R.id.back_icon:
                if (navigationListener != null)
                    navigationListener.onFragmentAttached(this);
                break;
            case R.id.ok_btn:
                // Both blocks check the step separately, so only the listener matching the current
                // screen is called, and only while not loading.
                if (phoneListener != null && getStep() == Step.EnterPhoneNumber) {
                    if (loading)
                        return;
                    // A true result means an error was already shown on the failing input.
                    if (validateInput())
                        return;

                    // Keeps the number and password so the code step can show the number and send
                    // both with the code.
                    phoneNumber = phoneInput.getText();
                    password = passwordInput.getText();
                    // Passes the raw input texts; the trimming in validateInput applies only to
                    // the checks.
                    phoneListener.onPhoneSubmit(phoneInput.getText(),passwordInput.getText(),nameInput.getText(),lastNameInput.getText());
                    phoneInput.refreshState();
                    passwordInput.refreshState();
                    nameInput.refreshState();
                    lastNameInput.refreshState();
                }

                if (codeListener != null && getStep() == Step.EnterCode) {
                    if (loading)
                        return;

                    // The activation code is read from the phone input, which the code step reuses
                    // for it.
                    codeListener.onCodeSubmit(phoneNumber,password,phoneInput.getText());

                    phoneInput.refreshState();
                    passwordInput.refreshState();
                    nameInput.refreshState();
                    lastNameInput.refreshState();
                }

                break;
        }
    }
}
