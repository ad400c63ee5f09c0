/*
 * Checks the profile screen reached from the home screen's bottom menu. Once the server's answer
 * fills the name, the test checks the user's details, the two counts and the chart's month axis.
 * It then clicks each menu row and button in turn. assertStarted consumes the next recorded intent
 * after each click and checks which screen it targets, so every click is checked in the order it
 * was made.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DanaServer;

/** The profile: the user's data and learning chart from the server, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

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
    public void bottomMenuOpensTheProfileWithTheUsersDataAndChartAndItsMenuReachesEachScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The profile intent comes from the home screen's own menu item, so the test uses what the
        // app builds.
        home.findViewById(R.id.profile_item_root).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        TextView name = profile.findViewById(R.id.my_name);
        // The name view stays empty until the server's profile arrives, so a non-empty text marks
        // the load as done.
        Await.until(() -> name.getText().length() > 0);
        assertEquals("سارا کریمی", name.getText().toString());
        assertEquals("sara@example.com", ((TextView) profile.findViewById(R.id.my_email)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.my_course_count)).getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.my_certificate_count)).getText().toString());
        LineChart chart = profile.findViewById(R.id.my_chart);
        // The x-axis carries twelve labels, index 0 for the first month and 11 for the last.
        assertEquals("فروردین", chart.getXAxis().getLabel(0));
        assertEquals("اسفند", chart.getXAxis().getLabel(11));

        // a user who is not organisation staff gets every menu entry but the last
        ViewGroup rows = profile.findViewById(R.id.profile_list).findViewById(R.id.root);
        // Two rows for this user, the entry reserved for organisation staff being absent.
        assertEquals(2, rows.getChildCount());
        // The click goes to each row's inner root_view, which holds the listener, not to the row
        // itself.
        rows.getChildAt(0).findViewById(R.id.root_view).performClick();
        assertStarted(profile, MyScoreActivity.class);
        rows.getChildAt(1).findViewById(R.id.root_view).performClick();
        // The purchase-history entry sends "true", which that screen takes to mean the
        // subscription list.
        assertEquals("true", assertStarted(profile, PurchaseHistoryActivity.class).getStringExtra("IntentKey"));
        profile.findViewById(R.id.edit_profile_button_view).performClick();
        assertStarted(profile, EditUserInfoActivity.class);
        profile.findViewById(R.id.setting_button_view).performClick();
        assertStarted(profile, SettingsActivity.class);
        profile.findViewById(R.id.my_certificate_btn).performClick();
        assertStarted(profile, MyCertificateActivity.class);
        profile.findViewById(R.id.my_course_btn).performClick();
        assertStarted(profile, MyCoursesActivity.class);
    }

    /**
     * Each call consumes one recorded intent, so calls must follow the clicks one by one. If a
     * click started nothing, next is null and the test fails here with an exception.
     */
    private static Intent assertStarted(Activity caller, Class<?> screen) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
