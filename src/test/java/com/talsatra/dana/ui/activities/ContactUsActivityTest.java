/*
 * Reaches ContactUsActivity from the settings list, fills name, email and message, and sends. It
 * waits for the screen to finish, then reads the first message the server received and checks that
 * each field arrived under its own key.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.DanaServer;

/** Contact us: the message reaches the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private DanaServer server;

    @Before
    public void signIn() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void theMessageReachesTheServer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.settings_recycler);
        // Adapter position 1 of the settings list opens contact us. The row must already be laid
        // out, which setup ensures.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Built from the intent settings started, as a real tap would deliver it.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        ((EditText) contact.findViewById(R.id.user_name)).setText("سارا کریمی");
        ((EditText) contact.findViewById(R.id.email)).setText("sara@example.com");
        ((EditText) contact.findViewById(R.id.description)).setText("ویدیوی جلسه دوم باز نمی شود");
        contact.findViewById(R.id.action_btn_view).performClick();
        // The screen finishes once sending is done, and only then is the server checked.
        Await.until(contact::isFinishing);

        // Index 0 is the only message sent in this test, and its keys are UserName, Email and
        // Message.
        Map<String, Object> received = server.contactMessages().get(0);
        assertEquals("سارا کریمی", received.get("UserName"));
        assertEquals("sara@example.com", received.get("Email"));
        assertEquals("ویدیوی جلسه دوم باز نمی شود", received.get("Message"));
    }
}
