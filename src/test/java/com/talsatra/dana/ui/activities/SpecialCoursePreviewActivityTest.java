/*
 * Tests SpecialCoursePreviewActivity, opened by package id the way the lists open it. The first
 * test checks the name, price, pager pages and the hand-off to a course preview. The second signs
 * in, enrols in a free package and expects its study screen. open waits for the package data and
 * empties the started-intent queue, so each test inspects only the intents the preview starts
 * after that.
 */
package com.talsatra.dana.ui.activities;

import static com.talsatra.dana.ui.activities.CoursePreviewActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** The package preview: its course pages, price, and enrolling in a free package. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCoursePreviewActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** Opens the preview as the lists do (IntentKey = the package id) and waits for the package. */
    private static SpecialCoursePreviewActivity open(int packageId) {
        // IntentKey carries the package id as a string, as the search and home lists send it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialCoursePreviewActivity.class).putExtra("IntentKey", String.valueOf(packageId));
        SpecialCoursePreviewActivity screen = Robolectric.buildActivity(SpecialCoursePreviewActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.course_info_description);
        // The description is filled only after the package arrives from the server.
        Await.until(() -> name.getText().length() > 0);
        // Each call removes one queued intent, so the loop ends when the queue is empty.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // forget what earlier screens (the sign-in) started
        }
        return screen;
    }

    @Test
    public void packageShowsItsCoursesOnePerPageAndItsPrice() {
        SpecialCoursePreviewActivity screen = open(2001);
        ViewPager pager = screen.findViewById(R.id.root_view_pager);
        Await.until(() -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE);

        assertEquals("بسته کامل جاوا و اندروید", ((TextView) screen.findViewById(R.id.course_info_description)).getText().toString());
        assertTrue(texts(screen.findViewById(R.id.course_cost_view)).contains("2,100,000"));
        // One page for each of the package's two courses.
        assertEquals(2, pager.getAdapter().getCount());
        // the pager opens on its last page, which holds the package's first course
        assertEquals(1, pager.getCurrentItem());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Both page fragments need their views before their texts can be read.
        Await.until(() -> pages.getItem(1).getView() != null && pages.getItem(0).getView() != null);
        String first = texts(pages.getItem(1).getView());
        // The message argument prints the page text when the check fails.
        assertTrue(first, first.contains("جاوای پیشرفته") && first.contains("دوره 1/2"));
        assertTrue(texts(pages.getItem(0).getView()).contains("دوره 2/2"));

        pages.getItem(1).getView().findViewById(R.id.root_view_main).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), next.getComponent().getClassName());
        // The page at index 1 holds course 1002, and a click opens its preview by that id.
        assertEquals("1002", next.getStringExtra("IntentKey"));
    }

    @Test
    public void freePackageEnrolsAndOpensItsStudyScreen() {
        // Enrolling needs a signed-in user, so the sign-in comes before the screen opens.
        AppHost.signIn("09120000000", "secret1");
        SpecialCoursePreviewActivity screen = open(2002);
        assertTrue(texts(screen.findViewById(R.id.course_cost_view)).contains("رایگان"));

        screen.findViewById(R.id.sign_up_btn_view).performClick();

        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseSessionActivity.class.getName(), next.getComponent().getClassName());
        // The package id and true joined by "@:", including the surrounding quotes.
        assertEquals("\"2002@:true\"", next.getStringExtra("IntentKey"));
    }
}
