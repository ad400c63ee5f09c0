/*
 * Drives RegistrationActivity and the screens it leads to under Robolectric, against a DanaServer
 * started before each test and stopped after it. The tests cover the welcome pages, the update and
 * retry dialogs, log-in, sign-up, password recovery, token refresh and log-out. Each test builds
 * activities, fills MaterialRegular fields and clicks views through the private helpers. It then
 * passes a condition to Await.until for asynchronous results before asserting. Session state is
 * read through a fresh PreferenceHelper on the Robolectric application, so tests observe what the
 * app wrote to preferences. Several tests call AppHost.signIn first so the launcher starts with a
 * stored session.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.UserInfo;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import com.talsatra.dana.utilities.PreferenceHelper;

import app.network.rest.client.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

import stubserver.DanaServer;

/** The app's start (the launcher activity) and the session jobs on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Set by startServer before every test and handed to AppHost.stop after it. Tests use it to
     * publish versions, expire tokens, read sent codes, or stop it to cut the connection.
     */
    private DanaServer server;

    /**
     * Runs before each test so every test gets its own server. The no-connection test stops the
     * server itself, and stopServer still passes it to AppHost.stop afterwards.
     */
    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /**
     * With no stored session the launcher shows close_btn, and by then device registration must
     * already be marked as not needed in preferences.
     */
    @Test
    public void firstStartShowsTheWelcomePagesAndClosingThemOpensHomeWithItsSections() {
        ActivityController<RegistrationActivity> start = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Await.until(() -> start.get().findViewById(R.id.close_btn) != null);
        assertFalse(new PreferenceHelper(RuntimeEnvironment.getApplication()).isDeviceRegistrationNeeded());

        // Closing the welcome pages must both start HomeActivity and finish the launcher;
        // isFinishing checks the launcher does not stay behind.
        start.get().findViewById(R.id.close_btn).performClick();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // Home is built from the exact intent the launcher sent, and its first category text fills
        // in asynchronously, so the test waits for non-empty text before comparing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TextView firstGroup = home.findViewById(R.id.category_one_text);
        Await.until(() -> firstGroup.getText().length() > 0);
        assertEquals("برنامه‌نویسی", firstGroup.getText().toString());

        // a later start skips the welcome pages
        ActivityController<RegistrationActivity> later = Robolectric.buildActivity(RegistrationActivity.class).setup();
        // A second launcher on the same preferences starts HomeActivity with no click. The wait
        // uses peek so the intent stays queued for the getNextStartedActivity call that follows.
        Await.until(() -> shadowOf(later.get()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWelcomePagesKeepTheirTextsWhenTheScreenIsMadeAgain() {
        // recreate tears down and rebuilds the activity inside the same controller, so start.get()
        // afterwards returns the new instance and the title is looked up on it.
        ActivityController<RegistrationActivity> start = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Await.until(() -> start.get().findViewById(R.id.close_btn) != null);
        // as a rotation does
        start.recreate();
        Await.until(() -> start.get().findViewById(R.id.introduce_title) != null);
        assertEquals("به دانا خوش آمدید", ((TextView) start.get().findViewById(R.id.introduce_title)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewerVersionShowsItsTextWithDownloadOnTheButtonThatOpensTheLink() {
        // Publishing version 32 before setup means the launcher's startup check finds it and shows
        // a dialog with the published message.
        server.publishVersion(32);
        RegistrationActivity start = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Dialog update = shownDialog();
        assertEquals("بهبود پایداری", text(update, R.id.txt_message).trim());
        assertEquals("دریافت", text(update, R.id.btn_approve));
        assertEquals("بعدا", text(update, R.id.btn_cancel));
        // A line count of one checks that the approve label does not wrap, which needs the NATIVE
        // graphics mode set on this test.
        assertEquals(1, ((TextView) update.findViewById(R.id.btn_approve)).getLineCount());

        // Approving should open an ACTION_VIEW intent. Only the end of its data is checked, so the
        // host part can follow the server's address.
        update.findViewById(R.id.btn_approve).performClick();
        Await.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent download = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("files/app/dana.apk"));
    }

    @Test
    public void logInWithPhoneAndPasswordStoresTheSessionAndOpensHome() {
        // The first enter_btn click switches to the log-in form and the second submits it. Both go
        // through click, which waits until the button is shown.
        RegistrationActivity start = welcome();
        click(start, R.id.enter_btn);
        type(start, R.id.phone_number_input, "09120000000");
        type(start, R.id.password_input, "secret1");
        click(start, R.id.enter_btn);

        // Log-in is asynchronous, so the test waits on the stored session before checking the home
        // intent, the account's user id, and a token that is more than the bare prefix.
        Await.until(() -> session().isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("500", session().getUserId());
        assertNotEquals("bearer ", session().getToken());
    }

    @Test
    public void logInRefusesBadFieldsItselfAndShowsTheServersMessageForAWrongPassword() {
        RegistrationActivity start = welcome();
        click(start, R.id.enter_btn);
        // An empty phone number is refused on the spot; the message is read from the error_txt
        // inside the phone field.
        type(start, R.id.phone_number_input, "");
        type(start, R.id.password_input, "secret1");
        click(start, R.id.enter_btn);
        assertEquals("نام کاربری نمی تواند خالی باشد", error(start, R.id.phone_number_input));

        // Ten digits, one short of eleven, trigger the length check. The assertion follows the
        // click with no wait, so the check must run synchronously.
        type(start, R.id.phone_number_input, "0912000000");
        click(start, R.id.enter_btn);
        assertEquals("شماره همراه باید 11 رقمی باشد", error(start, R.id.phone_number_input));

        // With a valid number and a different password the request reaches the server, so the
        // error is awaited. Afterwards no session is stored and no activity was started.
        type(start, R.id.phone_number_input, "09120000000");
        type(start, R.id.password_input, "wrong");
        click(start, R.id.enter_btn);
        Await.until(() -> error(start, R.id.phone_number_input).equals("نام کاربری یا کلمه عبور اشتباه است."));
        assertFalse(session().isLoggedIn());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void signUpActivatesTheAccountWithTheTextedCodeAndLogsIn() {
        // A controller is kept here, unlike in welcome(), so the activity can later be paused and
        // resumed.
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity start = screen.get();
        Await.until(() -> start.findViewById(R.id.close_btn) != null);
        click(start, R.id.sign_up_btn);
        type(start, R.id.sign_up_input, "09125550000");
        type(start, R.id.password_input, "newpass");
        type(start, R.id.name_input, "مریم");
        type(start, R.id.last_name_input, "احمدی");
        click(start, R.id.ok_btn);
        // After the details are submitted, the server records a code for the number and ok_btn is
        // relabelled. The wait needs both, so the next typing goes to the code step.
        Await.until(() -> server.lastCode("09125550000") != null && ((TextView) start.findViewById(R.id.ok_btn)).getText().toString().equals("تایید کد"));

        // A code of 000 is expected to be refused with an error on the same input.
        type(start, R.id.sign_up_input, "000");
        click(start, R.id.ok_btn);
        Await.until(() -> error(start, R.id.sign_up_input).equals("کد وارد شده صحیح نیست"));

        // the user leaves to read the text message and comes back
        screen.pause().resume();
        // The real code is read from the server after the pause and resume, so the code step must
        // survive losing and regaining focus. The new account's id must differ from the existing
        // account's 500.
        type(start, R.id.sign_up_input, server.lastCode("09125550000"));
        click(start, R.id.ok_btn);
        Await.until(() -> session().isLoggedIn());
        assertNotEquals("500", session().getUserId());
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordGoesNumberCodeNewPasswordAndBackRewindsTheSteps() {
        // A number the server does not accept gets an error on forget_password_input.
        RegistrationActivity start = welcome();
        click(start, R.id.enter_btn);
        click(start, R.id.forget_password_btn);
        type(start, R.id.forget_password_input, "09129999999");
        click(start, R.id.ok_btn);
        Await.until(() -> error(start, R.id.forget_password_input).equals("شماره وارد شده اشتباه است"));

        type(start, R.id.forget_password_input, "09120000000");
        click(start, R.id.ok_btn);
        // The number step succeeds when the second caption shows the number back.
        Await.until(() -> ((TextView) start.findViewById(R.id.forget_password_txt_2)).getText().toString().equals("09120000000"));

        // Back on the code step returns to the number step with its prompt restored, instead of
        // leaving the activity. The number is then entered again and another code requested.
        start.onBackPressed();
        Await.until(() -> ((TextView) start.findViewById(R.id.forget_password_txt_2)).getText().toString().equals("شماره همراه خود را وارد کنید."));

        type(start, R.id.forget_password_input, "09120000000");
        click(start, R.id.ok_btn);
        Await.until(() -> ((TextView) start.findViewById(R.id.forget_password_txt_2)).getText().toString().equals("09120000000"));
        // The code is read after the second request, so it is whatever the server recorded last
        // for this number.
        type(start, R.id.forget_password_input, server.lastCode("09120000000"));
        click(start, R.id.ok_btn);
        Await.until(() -> ((TextView) start.findViewById(R.id.forget_password_txt_1)).getText().toString().startsWith("رمز عبور جدید"));
        type(start, R.id.forget_password_input, "renewed");
        click(start, R.id.ok_btn);

        // Setting the new password ends in a stored session. That session is cleared, and the test
        // signs in again through AppHost with the new password.
        Await.until(() -> session().isLoggedIn());
        session().clearSession();
        AppHost.signIn("09120000000", "renewed");
    }

    @Test
    public void aStoredSessionLogsInByRefreshTokenAndARejectedOneShowsTheWelcomePages() {
        // Signing in stores a refresh token. A new launcher logs in with it, which is detected by
        // the stored refresh token changing.
        AppHost.signIn("09120000000", "secret1");
        String refresh = session().getRefreshToken();

        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Await.until(() -> !refresh.equals(session().getRefreshToken()));
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // With the refresh token overwritten by a rejected value, the launcher falls back to the
        // welcome pages and the session is no longer logged in.
        session().setRefreshToken("rejected");
        ActivityController<RegistrationActivity> rejected = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Await.until(() -> rejected.get().findViewById(R.id.close_btn) != null);
        assertFalse(session().isLoggedIn());

        // back to the app later: the welcome pages stay, once
        rejected.pause().resume();
        View loading = rejected.get().findViewById(R.id.registration_loading);
        Await.until(() -> loading.getVisibility() == View.GONE);
        assertFalse(rejected.get().isFinishing());
        assertEquals(1, rejected.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoredSessionWithNoConnectionAsksToTryAgainWithEveryChoiceShownWhole() {
        // Stopping the server after signing in makes the launcher's refresh fail to connect, which
        // brings up the retry dialog.
        AppHost.signIn("09120000000", "secret1");
        server.stop();
        Robolectric.buildActivity(RegistrationActivity.class).setup();
        Dialog retry = shownDialog();
        assertEquals("ارتباط با سرور برقرار نشد. دوباره تلاش می کنید؟", text(retry, R.id.txt_message));
        // Each of the three buttons must fit on one line under NATIVE graphics; a failing assert
        // names the button by its text.
        for (int id : new int[]{R.id.btn_approve, R.id.btn_download, R.id.btn_cancel}) {
            TextView choice = retry.findViewById(id);
            assertEquals(choice.getText().toString(), 1, choice.getLineCount());
        }
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnceAndTheRequestRetried() {
        AppHost.signIn("09120000000", "secret1");
        // Waits until the subscription is marked sent so that request is done before every access
        // token the server issued is expired.
        Await.until(session()::isSubscriptionSent);
        String token = session().getToken();
        server.expireAccessTokens();

        AtomicReference<UserInfo> info = new AtomicReference<>();
        // getUserInfo is called with the now-expired token, and only onSuccess records anything.
        // Once a result arrives, a changed stored token shows a refresh took place.
        new UserServices().getUserInfo(RuntimeEnvironment.getApplication(), token, new ApiCallback<UserInfo>() {
            @Override public void onStart() { }
            @Override public void onFinish() { }
            @Override public void onError(Response<UserInfo> response) { }
            @Override public void onFailure() { }
            @Override public void onUnauthorized() { }
            @Override public void onSuccess(UserInfo result) { info.set(result); }
        });
        Await.until(() -> info.get() != null);
        assertNotEquals(token, session().getToken());
        assertTrue(session().isLoggedIn());
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndRestartsTheFirstScreen() {
        AppHost.signIn("09120000000", "secret1");
        // The RecyclerView's laid-out children are scanned for the row whose setting_text matches
        // the log-out label, and its root is clicked. The confirmation dialog's approve button
        // then starts the log-out.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.settings_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Study.find(row, R.id.setting_text, "خروج از حساب کاربری") != null) row.findViewById(R.id.setting_item_root).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_approve).performClick();

        Await.until(() -> !session().isLoggedIn());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must target RegistrationActivity with FLAG_ACTIVITY_CLEAR_TASK set, which is
        // tested by masking the intent's flags.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the restarted first screen offers the welcome pages, to sign in again
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class, restart).setup().get();
        // Built from the restart intent, the launcher shows close_btn again because the session
        // was cleared.
        Await.until(() -> again.findViewById(R.id.close_btn) != null);
    }

    /**
     * Builds a launcher and returns it only once close_btn exists, that is, once the welcome pages
     * show. Tests that need the controller build their own instead.
     */
    private RegistrationActivity welcome() {
        RegistrationActivity start = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Await.until(() -> start.findViewById(R.id.close_btn) != null);
        return start;
    }

    /**
     * Waits for the latest dialog to exist and be showing, then returns it. If another dialog
     * opened afterwards, getLatestDialog would return that one instead.
     */
    private static Dialog shownDialog() {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Assumes the view with this id in the dialog is a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new PreferenceHelper on each call so every read reflects preferences at that
     * moment.
     */
    private static PreferenceHelper session() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * isShown needs the view and all its ancestors visible, so clicks wait until a step that is
     * switching in can actually be seen.
     */
    private static void click(RegistrationActivity activity, int id) {
        Await.until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    /**
     * Waits only for the view to exist, not to be shown, then casts it to MaterialRegular to set
     * its text.
     */
    private static void type(RegistrationActivity activity, int id, String text) {
        Await.until(() -> activity.findViewById(id) != null);
        ((MaterialRegular) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the error_txt child inside the given field, so each field has its own error text; the
     * field must contain that child.
     */
    private static String error(RegistrationActivity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.error_txt)).getText().toString();
    }
}
