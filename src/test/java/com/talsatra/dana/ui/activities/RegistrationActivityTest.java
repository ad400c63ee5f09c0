package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.DanaServer;

/** The app's start (the launcher activity) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void firstStartShowsTheWelcomePagesAndClosingThemOpensHomeWithItsSections() {
        ActivityController<RegistrationActivity> start = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Await.until(() -> start.get().findViewById(R.id.close_btn) != null);
        assertFalse(new PreferenceHelper(RuntimeEnvironment.getApplication()).isDeviceRegistrationNeeded());

        start.get().findViewById(R.id.close_btn).performClick();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TextView firstGroup = home.findViewById(R.id.category_one_text);
        Await.until(() -> firstGroup.getText().length() > 0);
        assertEquals("برنامه‌نویسی", firstGroup.getText().toString());

        // a later start skips the welcome pages
        ActivityController<RegistrationActivity> later = Robolectric.buildActivity(RegistrationActivity.class).setup();
        Await.until(() -> shadowOf(later.get()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
