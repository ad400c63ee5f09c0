package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** Change password: sent to the server, the screen's own checks, and a wrong old password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private DanaServer server;
    private ChangePasswordActivity screen;

    @Before
    public void openScreen() throws Exception {
        server = AppHost.start();
        // Sign-in happens before the activity is built.
        AppHost.signIn("09120000000", "secret1");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void theNewPasswordIsSavedAndThenLogsIn() {
        fill("secret1", "newpass7", "newpass7");
        screen.findViewById(R.id.action_btn_view).performClick();
        // Finishing is the only sign here that the server accepted the change.
        Await.until(screen::isFinishing);

        // The session is cleared so the next sign-in starts fresh. The test relies on signing in
        // with the new password succeeding.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).clearSession();
        AppHost.signIn("09120000000", "newpass7");
    }

    @Test
    public void emptyFieldsKeepSendingOffAndAMismatchedRepeatIsShownOnIt() {
        View send = screen.findViewById(R.id.action_btn_view);
        fill("secret1", "newpass7", "");
        // One empty field is enough to keep the button disabled.
        assertFalse(send.isEnabled());

        fill("secret1", "newpass7", "newpass8");
        assertTrue(send.isEnabled());
        send.performClick();
        // The mismatch is caught by the screen itself: the error sits on the repeat field and
        // nothing finishes.
        assertEquals("رمز عبور جدید با تکرار آن مطابقت ندارد!", errorOf(R.id.repeat_new_pass_edt));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageOnIt() {
        fill("wrong1", "newpass7", "newpass7");
        screen.findViewById(R.id.action_btn_view).performClick();
        // The server's answer arrives asynchronously, so this polls until the field shows any
        // error text.
        Await.until(() -> errorOf(R.id.old_pass_edt).length() > 0);
        assertEquals("رمز عبور فعلی صحیح نیست", errorOf(R.id.old_pass_edt));
        assertFalse(screen.isFinishing());
    }

    /**
     * Writes all three fields on every call and overwrites earlier values, so a test can call fill
     * again.
     */
    private void fill(String oldPassword, String newPassword, String repeat) {
        ((MaterialRegular) screen.findViewById(R.id.old_pass_edt)).setText(oldPassword);
        ((MaterialRegular) screen.findViewById(R.id.new_pass_edt)).setText(newPassword);
        ((MaterialRegular) screen.findViewById(R.id.repeat_new_pass_edt)).setText(repeat);
    }

    private String errorOf(int field) {
        // error_txt is looked up inside the given field's view, so each field has its own message.
        return ((TextView) screen.findViewById(field).findViewById(R.id.error_txt)).getText().toString();
    }
}
