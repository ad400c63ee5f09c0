/*
 * Hosts the sign-in flow. On every resume it registers the device if needed, checks the server's
 * app version, then re-validates a stored session, sends the user to HomeActivity, or shows the
 * welcome screen. From the welcome screen the user reaches the login, sign-up (phone then code)
 * and forget-password fragments, which call back into the listener methods here. Each of those
 * methods starts a UserServices request and drives the fragment's loading, error and step state
 * from the ApiCallback2 callbacks. Sign-up verification and password reset both end in login, and
 * a successful login or autoLogin stores the session, marks the first launch done and starts
 * TalsatraUsersActivity or HomeActivity.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsatra.dana.R;
import app.network.rest.client.ApiCallback2;
import app.callback.FragmentCallback;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.app.AppVersionInfo;
import com.talsatra.dana.data.model.user.Device;
import com.talsatra.dana.data.model.user.LoginResultModel;
import com.talsatra.dana.data.rest.HomePageServices;
import com.talsatra.dana.data.rest.UserServices;
import ui.dialog.ConfirmDialog2;
import auth.ui.ForgetPasswordFragment;
import auth.ui.LoginFragment;
import auth.ui.SignUpFragment;
import app.registration.intro.WelcomeFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for the welcome, login, sign-up and forget-password fragments, which get
 * this activity through the setters called in the show methods below.
 */
public class RegistrationActivity extends BaseActivity implements FragmentCallback,
        LoginFragment.LoginListener,
        WelcomeFragment.ShowLoginListener,
        WelcomeFragment.ShowSignUpListener,
        LoginFragment.ForgetPasswordClickListener,
        ForgetPasswordFragment.StepSubmitListener,
        ForgetPasswordFragment.ResendCodeListener,
        SignUpFragment.PhoneSubmitListener, SignUpFragment.ResendListener,
        SignUpFragment.CodeSubmitListener, ForgetPasswordFragment.ResetPasswordListener,
        WelcomeFragment.GoHomeListener {

    /**
     * Kept so the login callbacks can update the login screen; it stays null until
     * showLoginFragment runs, which is why those callbacks check it.
     */
    private LoginFragment loginFragment;
    /**
     * Holds the ForgetPasswordFragment; its step (EnterPhoneNumber, EnterSentPassword or
     * EnterNewPassword) decides what handleBack and onFragmentAttached do.
     */
    private ForgetPasswordFragment registrationFragment;
    /**
     * Holds the SignUpFragment, whose steps here are EnterPhoneNumber and EnterCode.
     */
    private SignUpFragment verificationFragment;

    // Service calls
    private Call loginCall;
    /**
     * Each field keeps only the most recent request of its kind; starting a new one overwrites the
     * reference, so only that latest call can be cancelled.
     */
    private Call registerCall;
    private Call verifyCall;
    private Call checkPhoneCall;
    private Call sentPasswordCall;
    private Call passwordCall;
    private Call changePasswordCall;
    /**
     * Holds the session re-validation started by autoLogin.
     */
    private Call userCall;

    /**
     * Phone number entered in the first forget-password step, kept for the changePassword request
     * of the next step, whose submit carries only the entered text.
     */
    private String phoneNumber;

    /**
     * Progress indicator shown while the version check and the stored-session login run.
     */
    private RelativeLayout loadingView;

    /**
     * Read by navigateOnStart, which runs after each resume's version check, so a later resume
     * doesn't add another WelcomeFragment on top of a screen already shown.
     */
    private boolean showLoginOnResume; // Show the welcome screen while no other fragment has been shown

    /**
     * Runs on every resume. A failed, erroring or empty version response still proceeds to
     * navigateOnStart, so only a successful response with a newer version code can stop startup at
     * the update dialog.
     */
    private void loadAppVersion() {
        new HomePageServices().getAppVersion(new ApiCallback2<AppVersionInfo>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                navigateOnStart();
            }

            @Override
            public void onError(Response networkError) {
                navigateOnStart();
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AppVersionInfo result) {
                if (result == null) {
                    navigateOnStart();
                    return;
                }

                checkVersion(result);
            }
        });
    }

    /**
     * Chooses the first screen after the version check. A stored session is re-validated with the
     * server. A visitor with no session who has already finished the first launch goes straight to
     * HomeActivity, unless logoutAndRedirect started this activity. Only a first launch or a log
     * out, with no other fragment shown yet, gets the welcome screen.
     */
    private void navigateOnStart() {
        if (getSessionManager().isLoggedIn()) {
            autoLogin();
            // The topic subscription follows the session state: true while a session is stored,
            // false otherwise.
            updateTopicSubscription(true);
            sendFcmToken();
        } else {
            updateTopicSubscription(false);

            // Example: a later launch with no session and no LOGOUT extra starts HomeActivity and
            // finishes; a first launch with showLoginOnResume still true shows the
            // WelcomeFragment; a first launch after a fragment was already shown changes nothing.
            if (!getSessionManager().isFirstLaunch() && !getIntent().getBooleanExtra("LOGOUT", false)) {
                startActivityOf(HomeActivity.class);
                finish();
            } else if (showLoginOnResume) {
                showWelcomeFragment();
            }
        }
    }

    /**
     * Steps back inside a multi-step fragment before popping. Forget-password from either later
     * step returns to EnterPhoneNumber, sign-up from EnterCode returns to EnterPhoneNumber, and
     * only otherwise is the top back-stack entry popped. The forget-password fragment is checked
     * first, so when its step is past the phone step the sign-up fragment isn't looked at.
     */
    private void handleBack() {
        if (registrationFragment != null) {
            if (registrationFragment.getStep() == ForgetPasswordFragment.ForgetPasswordStep.EnterNewPassword ||
                    registrationFragment.getStep() == ForgetPasswordFragment.ForgetPasswordStep.EnterSentPassword) {
                registrationFragment.setStep(ForgetPasswordFragment.ForgetPasswordStep.EnterPhoneNumber);
                registrationFragment.hideKeyboard();
                return;
            }

            // The keyboard is closed before the pop as well, so it doesn't stay open after the
            // fragment leaves the screen.
            registrationFragment.hideKeyboard();
        }

        if (verificationFragment != null) {
            if (verificationFragment.getStep() == SignUpFragment.Step.EnterCode) {
                verificationFragment.setStep(SignUpFragment.Step.EnterPhoneNumber);
                verificationFragment.hideKeyboard();
                return;
            }

            verificationFragment.hideKeyboard();
        }

        getSupportFragmentManager().popBackStack();
    }

    /**
     * Logs in again with the stored refresh token. A 400 response means the session is rejected,
     * so the welcome screen is shown. Other failures offer a three-way choice: 0 goes to
     * registration, 1 retries this call, and any other value opens MyCoursesActivity.
     */
    private void autoLogin() {
        // The refresh token is the only credential sent; the request is kept in userCall so
        // onDestroy can cancel it.
        userCall = new UserServices().loginWithSession(getSessionManager().getRefreshToken(), new ApiCallback2<LoginResultModel>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // The dialog's Integer result picks the next step; choosing 1 calls autoLogin
                // again, which replaces userCall with the new request.
                showIntegerDialog(new ConfirmDialog2.BooleanResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result == 0) {
                            navigateToRegistrationWithData();
                        } else if (result == 1) {
                            autoLogin();
                        } else {
                            startActivityWithObject(MyCoursesActivity.class, true);
                        }
                    }
                });
            }

            @Override
            public void onError(Response networkError) {
                if (networkError.code() == 400) {
                    // The rejected session is dropped, and later resumes keep the welcome pages as
                    // after a log out.
                    getSessionManager().clearSession();
                    getIntent().putExtra("LOGOUT", true);
                    showWelcomeFragment();
                    return;
                }

                // Any error code other than 400 gets the same three-way dialog as a connection
                // failure.
                showIntegerDialog(new ConfirmDialog2.BooleanResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result == 0) {
                            navigateToRegistrationWithData();
                        } else if (result == 1) {
                            autoLogin();
                        } else {
                            startActivityWithObject(MyCoursesActivity.class, true);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(LoginResultModel result) {
                // finish() only schedules the activity's destruction, so the session writes and
                // onUserLoggedIn below still run within this callback.
                startActivityWithObject(result.isTalsatraUser() ? TalsatraUsersActivity.class : HomeActivity.class, true);
                finish();

                getSessionManager().setToken(result.getToken());
                getSessionManager().setRefreshToken(result.getRefreshToken());
                getSessionManager().setFirstName(result.getFirstName());
                getSessionManager().setTalsatraUser(result.isTalsatraUser());
                getSessionManager().setUsername(result.getUsername());
                // With the first launch marked done, a later start without a session goes straight
                // to HomeActivity in navigateOnStart unless the LOGOUT extra is set.
                getSessionManager().setFirstLaunchDone();
                getSessionManager().setUserId(result.getUserId());
                getSessionManager().setLastName(result.getLastName());
                getSessionManager().setMobile(result.getMobile());
                getSessionManager().setEmail(result.getEmail());
                // The web token is stored from the same getToken() value as the token.
                getSessionManager().setWebToken(result.getToken());
                getSessionManager().markLoggedIn();

                onUserLoggedIn();
            }
        });
    }

    /**
     * Follows a stored login: the logged-in topic, this device's FCM token and any pending
     * subscription data go to the server under the new session.
     */
    private void onUserLoggedIn() {
        updateTopicSubscription(true);
        sendFcmToken();
        syncSubscription();
    }

    /**
     * Only onSuccess records the registration and the other callbacks are empty, so a failure has
     * no visible effect and the check runs again on the next resume.
     */
    private void registerDeviceIfNeeded() {
        if (!getSessionManager().isDeviceRegistrationNeeded()) {
            return;
        }

        new UserServices().registerDevice(new Device(this), new ApiCallback2<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response networkError) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Void result) {
                getSessionManager().setDeviceRegistered();
            }
        });
    }

    /**
     * Equal or lower server version codes let startup continue. Example: server code 31 goes to
     * navigateOnStart; server code 32 shows the update dialog.
     */
    private void checkVersion(final AppVersionInfo info) {
        // 31 is the version code of this build
        if (31 >= info.getVersionCode()) {
            navigateOnStart();
            return;
        }

        // The server message may contain HTML, which Html.fromHtml turns into plain text for the
        // dialog; the label of the second button depends on whether the update is forcible.
        showConfirmDialogWithResult(Html.fromHtml(info.getMessage()).toString(), "دریافت",
                info.isForcible() ? "خروج" : "بعدا", new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // Choosing the download only opens the link and navigates nowhere; the
                        // next onResume repeats the version check.
                        if (result) {
                            openLowerCaseUrl(info.getDownloadLink());
                            return;
                        }

                        // Declining a forcible update goes to navigateToRegistrationWithData;
                        // declining an optional one continues as if the app were up to date.
                        if (info.isForcible()) {
                            navigateToRegistrationWithData();
                            return;
                        }

                        navigateOnStart();
                    }
                });
    }

    /**
     * Reached only from the login screen's forget-password link; the back-stack entry lets
     * handleBack pop back to the login screen.
     */
    private void showPhoneFragment() {
        showLoginOnResume = false;

        registrationFragment = new ForgetPasswordFragment();
        registrationFragment.setStepSubmitListener(this);
        registrationFragment.setResendCodeListener(this);
        registrationFragment.setResetPasswordListener(this);
        registrationFragment.setFragmentCallback(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit; the last two play when this
        // entry is popped.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.registration_root, registrationFragment);
        transaction.addToBackStack(ForgetPasswordFragment.class.getName());
        transaction.commit();
    }

    /**
     * Adds rather than replaces and records no back-stack entry, so the welcome screen sits at the
     * base of the container and back from it falls through to the default behaviour in
     * onBackPressed.
     */
    private void showWelcomeFragment() {
        showLoginOnResume = false;

        WelcomeFragment welcomeFragment = new WelcomeFragment();
        welcomeFragment.setShowLoginListener(this);
        welcomeFragment.setShowSignUpListener(this);
        welcomeFragment.setGoHomeListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.none, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(R.id.registration_root, welcomeFragment);
        // This can run from a network callback after the state is saved; commitAllowingStateLoss
        // avoids the exception a plain commit would throw then, and the isFinishing check skips it
        // once the activity is closing.
        if (!isFinishing()) transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the login screen on top of the back stack; its results come back through login() and
     * its forget link through onForgetPasswordClick.
     */
    private void showLoginFragment() {
        showLoginOnResume = false;

        loginFragment = new LoginFragment();
        loginFragment.setLoginListener(this);
        loginFragment.setForgetPasswordClickListener(this);
        loginFragment.setFragmentCallback(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.registration_root, loginFragment);
        transaction.addToBackStack(LoginFragment.class.getName());
        transaction.commit();
    }

    /**
     * Sign-up registration, code submission and resend requests report back through onPhoneSubmit,
     * onCodeSubmit and onResendRequested.
     */
    private void showSignUpFragment() {
        showLoginOnResume = false;

        verificationFragment = new SignUpFragment();
        verificationFragment.setPhoneSubmitListener(this);
        verificationFragment.setCodeSubmitListener(this);
        verificationFragment.setResendListener(this);
        verificationFragment.setFragmentCallback(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.registration_root, verificationFragment);
        transaction.addToBackStack(SignUpFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void onForgetPasswordClick() {
        showPhoneFragment();
    }

    /**
     * Verifies the code for the phone number, then on success logs in with the password entered at
     * sign-up, so a new account goes straight on to the home screen.
     */
    @Override
    public void onCodeSubmit(final String phoneNumber, final String password, String code) {
        verifyCall = new UserServices().verifyOtp(phoneNumber, code, new ApiCallback2<MainResultModel>() {
            @Override
            public void onStart() {
                verificationFragment.showLoading();
            }

            @Override
            public void onFailure() {
                showConnectionError();
                verificationFragment.hideLoading();
            }

            @Override
            public void onError(Response error) {
                verificationFragment.showError(parseErrorMessage(error));
                verificationFragment.hideLoading();
            }

            // The loading indicator isn't cleared here: the failure, error and unsuccessful-result
            // branches hide it, and a successful check leaves it showing while login runs.
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(MainResultModel result) {
                if (result.isSuccess()) {
                    login(phoneNumber, password);
                    return;
                }
                verificationFragment.showError(result.getMessage());
                verificationFragment.hideLoading();
            }
        });
    }

    /**
     * Last forget-password request: resets the password with the received code and, on success,
     * logs in with the new password. The parameters shadow the phoneNumber field.
     */
    @Override
    public void submitNewPassword(final String phoneNumber, String code, final String password) {
        sentPasswordCall = new UserServices().resetPassword(phoneNumber, password, code, new ApiCallback2<MainResultModel>() {
            @Override
            public void onStart() {
                // registrationFragment is null until showPhoneFragment has run, so each callback
                // checks it before touching the screen.
                if (registrationFragment != null) registrationFragment.setLoading(true);
            }

            @Override
            public void onFailure() {
                showConnectionError();
            }

            @Override
            public void onError(Response error) {
                if (registrationFragment != null) registrationFragment.showError(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                if (registrationFragment != null) registrationFragment.setLoading(false);
            }

            @Override
            public void onSuccess(MainResultModel result) {
                if (result.isSuccess()) {
                    login(phoneNumber, password);
                    return;
                }

                if (registrationFragment != null) registrationFragment.showError(result.getMessage());
            }
        });
    }

    @Override
    public void onShowLogin() {
        showLoginFragment();
    }

    /**
     * Resend in the forget-password flow repeats the reset request for the same number; the
     * fragment learns of success through onCodeResent.
     */
    @Override
    public void resendCode(String phoneNumber) {
        passwordCall = new UserServices().requestPasswordReset(phoneNumber, new ApiCallback2<Void>() {
            @Override
            public void onStart() {
                if (registrationFragment != null) registrationFragment.setLoading(true);
            }

            @Override
            public void onFailure() {
                showConnectionError();
            }

            @Override
            public void onError(Response error) {
                if (registrationFragment != null) registrationFragment.showError(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                if (registrationFragment != null) registrationFragment.setLoading(false);
            }

            @Override
            public void onSuccess(Void result) {
                if (registrationFragment != null) registrationFragment.onCodeResent();
            }
        });
    }

    /**
     * For sign-up, only the fragment's resend timer is started; this method sends no request.
     */
    @Override
    public void onResendRequested(String phoneNumber) {
        if (verificationFragment != null) verificationFragment.startResendTimer();
    }

    /**
     * Handles the forget-password steps in order. With EnterPhoneNumber, text is the phone number:
     * it is stored and checked, and success moves the fragment to EnterSentPassword. With any
     * other step, text goes with the stored number to changePassword, and success moves to
     * EnterNewPassword, where submitNewPassword takes over.
     */
    @Override
    public void onStepSubmit(ForgetPasswordFragment.ForgetPasswordStep step, final String text) {
        if (step == ForgetPasswordFragment.ForgetPasswordStep.EnterPhoneNumber) {
            this.phoneNumber = text;

            checkPhoneCall = new UserServices().checkPassword(text, new ApiCallback2<MainResultModel>() {
                @Override
                public void onStart() {
                    if (registrationFragment != null) {
                        registrationFragment.setLoading(true);
                    }
                }

                @Override
                public void onFailure() {
                    showConnectionError();
                }

                @Override
                public void onError(Response error) {
                    if (registrationFragment != null) {
                        registrationFragment.showError(parseErrorMessage(error));
                    }
                }

                @Override
                public void onFinish() {
                    if (registrationFragment != null) {
                        registrationFragment.setLoading(false);
                    }
                }

                @Override
                public void onSuccess(MainResultModel result) {
                    if (result.isSuccess()) {
                        if (registrationFragment != null) {
                            registrationFragment.setStep(ForgetPasswordFragment.ForgetPasswordStep.EnterSentPassword);
                        }
                        return;
                    }

                    if (registrationFragment != null) {
                        registrationFragment.showError(result.getMessage());
                    }
                }
            });

            // Keeps the phone step from falling through into the changePassword request below.
            return;
        }

        // Runs for every step except EnterPhoneNumber and relies on the phoneNumber field set
        // during that earlier step.
        changePasswordCall = new UserServices().changePassword(phoneNumber, text, new ApiCallback2<MainResultModel>() {
            @Override
            public void onStart() {
                if (registrationFragment != null) registrationFragment.setLoading(true);
            }

            @Override
            public void onFailure() {
                showConnectionError();
            }

            @Override
            public void onError(Response error) {
                if (registrationFragment != null) registrationFragment.showError(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                if (registrationFragment != null) registrationFragment.setLoading(false);
            }

            @Override
            public void onSuccess(MainResultModel result) {
                if (result.isSuccess()) {
                    if (registrationFragment != null) {
                        registrationFragment.setStep(ForgetPasswordFragment.ForgetPasswordStep.EnterNewPassword);
                    }
                    return;
                }

                if (registrationFragment != null) {
                    registrationFragment.showError(result.getMessage());
                }
            }
        });
    }

    /**
     * A fragment passing itself here gets the request for its current step cancelled, then the
     * same back handling as the system back button.
     */
    @Override
    public void onFragmentAttached(Fragment fragment) {
        if (fragment instanceof LoginFragment) {
            UserServices.cancelRequest(loginCall);
        }

        if (fragment instanceof ForgetPasswordFragment) {
            // Step-to-request mapping: EnterPhoneNumber cancels the reset and resend calls,
            // EnterNewPassword cancels the phone check, and EnterSentPassword cancels the
            // changePassword call.
            if (registrationFragment != null && registrationFragment.getStep() == ForgetPasswordFragment.ForgetPasswordStep.EnterPhoneNumber) {
                UserServices.cancelRequest(sentPasswordCall);
                UserServices.cancelRequest(passwordCall);
            } else if (registrationFragment != null && registrationFragment.getStep() == ForgetPasswordFragment.ForgetPasswordStep.EnterNewPassword) {
                UserServices.cancelRequest(checkPhoneCall);
            } else if (registrationFragment != null && registrationFragment.getStep() == ForgetPasswordFragment.ForgetPasswordStep.EnterSentPassword) {
                UserServices.cancelRequest(changePasswordCall);
            }
        }

        if (fragment instanceof SignUpFragment) {
            if (verificationFragment != null && verificationFragment.getStep() == SignUpFragment.Step.EnterPhoneNumber) {
                UserServices.cancelRequest(registerCall);
            } else if (verificationFragment != null && verificationFragment.getStep() == SignUpFragment.Step.EnterCode) {
                UserServices.cancelRequest(verifyCall);
            }
        }

        // onBackPressed then either moves the fragment back a step or pops it through handleBack.
        onBackPressed();
    }

    /**
     * Marks the first launch done after leaving for HomeActivity, so later starts without a
     * session skip the welcome screen in navigateOnStart unless the LOGOUT extra is set.
     */
    @Override
    public void goHome() {
        startActivityOf(HomeActivity.class);
        getSessionManager().setFirstLaunchDone();
        finish();
    }

    @Override
    public void onShowSignUp() {
        showSignUpFragment();
    }

    /**
     * With entries on the back stack, handleBack chooses between a step change and a pop; with
     * none, as when only the WelcomeFragment is showing, the default behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only sets up the views and the welcome flag; all network work starts in onResume, so it
     * repeats whenever the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        loadingView = findViewById(R.id.registration_loading);

        showLoginOnResume = true;
    }

    /**
     * Asks UserServices to cancel the stored requests listed below once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserServices.cancelRequest(loginCall);
        UserServices.cancelRequest(checkPhoneCall);
        UserServices.cancelRequest(sentPasswordCall);
        UserServices.cancelRequest(registerCall);
        UserServices.cancelRequest(passwordCall);
        UserServices.cancelRequest(changePasswordCall);
        UserServices.cancelRequest(userCall);
    }

    /**
     * Both calls run on every resume, so returning from the download link or from another app
     * repeats the device check, the version check and start navigation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerDeviceIfNeeded();
        loadAppVersion();
    }

    /**
     * Sends the sign-up details as given; success moves the sign-up fragment to its EnterCode
     * step, where onCodeSubmit verifies the code.
     */
    @Override
    public void onPhoneSubmit(final String section, String mobile, String name, String family) {
        registerCall = new UserServices().register(section, mobile, name, family, new ApiCallback2<Integer>() {
            @Override
            public void onStart() {
                if (verificationFragment != null) verificationFragment.showLoading();
            }

            @Override
            public void onFailure() {
                showConnectionError();
            }

            @Override
            public void onError(Response error) {
                if (verificationFragment != null) verificationFragment.showError(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                if (verificationFragment != null) verificationFragment.hideLoading();
            }

            @Override
            public void onSuccess(Integer result) {
                if (verificationFragment != null)
                    verificationFragment.setStep(SignUpFragment.Step.EnterCode);
            }
        });
    }

    /**
     * Shared by the login screen, sign-up verification and password reset. Its loading and error
     * display target loginFragment only, so when that fragment was never created, as on sign-up
     * from the welcome screen, only the connection error can appear.
     */
    @Override
    public void login(final String phoneNumber, final String password) {
        loginCall = new UserServices().login(phoneNumber, password, new ApiCallback2<LoginResultModel>() {
            @Override
            public void onStart() {
                if (loginFragment != null)
                    loginFragment.showLoading();
            }

            @Override
            public void onFailure() {
                showConnectionError();
            }

            @Override
            public void onError(Response error) {
                if (loginFragment != null)
                    loginFragment.showError(parseLoginError(error));
            }

            @Override
            public void onFinish() {
                if (loginFragment == null) return;
                loginFragment.hideLoading();
            }

            @Override
            public void onSuccess(LoginResultModel result) {
                // As in autoLogin, isTalsatraUser picks the next activity, and the session is
                // stored after finish(), which only schedules destruction.
                startActivityWithObject(result.isTalsatraUser() ? TalsatraUsersActivity.class : HomeActivity.class, true);
                finish();

                getSessionManager().setToken(result.getToken());
                getSessionManager().setRefreshToken(result.getRefreshToken());
                getSessionManager().setFirstLaunchDone();
                getSessionManager().setFirstName(result.getFirstName());
                getSessionManager().setTalsatraUser(result.isTalsatraUser());
                getSessionManager().setUsername(result.getUsername());
                getSessionManager().setUserId(result.getUserId());
                getSessionManager().setLastName(result.getLastName());
                getSessionManager().setMobile(result.getMobile());
                getSessionManager().setEmail(result.getEmail());
                getSessionManager().setWebToken(result.getToken());
                getSessionManager().markLoggedIn();

                onUserLoggedIn();
            }
        });
    }
}
