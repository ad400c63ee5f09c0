/*
 * Follows an organisation staff user end to end: login on the registration screen, the intent that
 * login starts, the staff screen filled from the organisation's data, and the organisation entry
 * in the profile. Each test gets a new server from AppHost before it runs and has it stopped
 * afterwards. Screens are built by hand from captured intents, because Robolectric records started
 * activities without running them.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.DanaServer;

/** The organisation staff landing: shown after a staff user's login, with the organisation's data. */
@RunWith(RobolectricTestRunner.class)
public class TalsatraUsersActivityTest {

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
    public void aStaffUserLandsOnTheOrganisationPageWithItsCoursesAfterLogin() {
        // login is called on the screen directly rather than through its form.
        RegistrationActivity start = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        start.login("09120000001", "secret2");
        // The logged-in flag is polled on a new PreferenceHelper each time, and the started
        // activity is read only once the flag is set.
        Await.until(new PreferenceHelper(RuntimeEnvironment.getApplication())::isLoggedIn);
        Intent landing = shadowOf(start).getNextStartedActivity();
        assertEquals(TalsatraUsersActivity.class.getName(), landing.getComponent().getClassName());
        // The staff flag travels as the string "true", not as a boolean extra, so getBooleanExtra
        // would return its default here.
        assertEquals("true", landing.getStringExtra("IntentKey"));

        TalsatraUsersActivity staff = Robolectric.buildActivity(TalsatraUsersActivity.class, landing).setup().get();
        TextView title = staff.findViewById(R.id.staff_title);
        // The title stays empty until the organisation's data arrives, so it is awaited before the
        // texts are compared.
        Await.until(() -> title.getText().length() > 0);
        assertEquals("آموزش کارکنان", title.getText().toString());
        assertEquals("دوره‌های الزامی سازمان", ((TextView) staff.findViewById(R.id.staff_description)).getText().toString());
        assertEquals(View.VISIBLE, staff.findViewById(R.id.intro_play_btn).getVisibility());
        // each access category of the organisation with the courses open to it
        Await.until(() -> texts(staff.findViewById(R.id.category_list)).contains("مدیریت پروژه چابک"));
        assertTrue(texts(staff.findViewById(R.id.category_list)).contains("کارکنان ستادی"));

        // the profile of a staff user has the organisation entry too
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The rows sit in a container with id root inside profile_list. A staff user has three of
        // them, and the third, at index 2, leads to the staff screen.
        ViewGroup rows = profile.findViewById(R.id.profile_list).findViewById(R.id.root);
        assertEquals(3, rows.getChildCount());
        // The tap is sent to the row's root_view child.
        rows.getChildAt(2).findViewById(R.id.root_view).performClick();
        assertEquals(TalsatraUsersActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects texts depth-first in child order, empty ones included, so contains compares
        // whole texts, not parts of one.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
