/*
 * Checks a teacher's page reached from the search results, on a server seeded with 24 extra
 * courses through SeeAllSearchActivityTest.seedWithMoreCourses. The list loads 12 items at a time,
 * so the first test reaches the last row of each page and waits for the next page. It then changes
 * the course type through a popup menu and expects the list to start again with single courses
 * only. The second test, at xxhdpi, checks that a grid card stacks its title, group and price row
 * without overlap inside its height.
 */
package com.talsatra.dana.ui.activities;

import static com.talsatra.dana.ui.activities.SearchActivityTest.openSearch;
import static com.talsatra.dana.ui.activities.SearchActivityTest.row;
import static com.talsatra.dana.ui.activities.SearchActivityTest.search;
import static com.talsatra.dana.ui.activities.SearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.DanaServer;

/** A teacher's page: profile, rating and courses, paged, opened from the search results. */
@RunWith(RobolectricTestRunner.class)
public class InstituteOrTeacherActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        // Seeding has to come before AppHost.start so the server starts with the extra courses.
        SeeAllSearchActivityTest.seedWithMoreCourses(24);
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
        // Clears the seed property so that tests run later start from the plain data.
        System.clearProperty("dana.seed");
    }

    @Test
    public void aTeacherFromTheSearchShowsProfileRatingAndAllCoursesPageByPageAlsoAfterTheTypeChanges() {
        SearchActivity search = openSearch();
        search(search, "مریم");
        RecyclerView teachers = search.findViewById(R.id.teachers_result_recycler);
        Await.until(() -> search.findViewById(R.id.teachers_root).getVisibility() == View.VISIBLE);
        row(teachers, 0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("\"1@:true\"", next.getStringExtra("IntentKey"));

        InstituteOrTeacherActivity page = Robolectric.buildActivity(InstituteOrTeacherActivity.class, next).setup().get();
        Await.until(() -> text(page.getWindow().getDecorView(), R.id.institute_name).length() > 0);
        assertEquals("مریم احمدی", text(page.getWindow().getDecorView(), R.id.institute_name));
        assertEquals("مهندس نرم‌افزار", text(page.getWindow().getDecorView(), R.id.institute_description));
        // 27 is 1001–1003 plus the 24 copies; package 2001 appears in the list but is not part of
        // this count.
        assertEquals("27", text(page.getWindow().getDecorView(), R.id.course_count));
        assertEquals("4.6", text(page.getWindow().getDecorView(), R.id.score_score_view));

        // 12 a page: 1001-1003, the 24 copies and package 2001
        RecyclerView courses = page.findViewById(R.id.course_recycler);
        Await.until(() -> courses.getAdapter().getItemCount() >= 12);
        assertEquals(View.GONE, page.findViewById(R.id.teacher_loading).getVisibility());
        // Row 11 is the last of the first 12, and it is asked for before the wait for the second
        // page.
        row(courses, 11);
        Await.until(() -> courses.getAdapter().getItemCount() >= 24);
        row(courses, 23);
        // The third page holds the remaining four items: 3 + 24 + 1 = 28.
        Await.until(() -> courses.getAdapter().getItemCount() == 28);
        // Positions 0–2 hold 1001–1003 and positions 3–26 hold the copies, so position 26 is the
        // 24th copy.
        assertEquals("جاوا 24", text(row(courses, 26), R.id.category_title));

        row(courses, 26).findViewById(R.id.root_view_main).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The 24th copy's IntentKey is its plain id, 3024, without quotes or a flag.
        assertEquals("3024", preview.getStringExtra("IntentKey"));

        // single courses only, from page 0 again, scrolled to the end page after page: 1001-1003
        // and the 24 copies
        page.findViewById(R.id.course_option_root).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 of the popup's list is the single-courses option.
        menu.performItemClick(null, 1, 1);
        // 27 is the 28 items without the package. Waiting for the last row as well as the count
        // means the whole filtered list has been paged in again from page 0.
        Await.until(() -> row(courses, courses.getAdapter().getItemCount() - 1) != null
                && courses.getAdapter().getItemCount() == 27);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aCourseOfTheGridShowsItsTitleGroupAndPriceRowWholeInItsHeight() {
        // Built directly with the teacher key, skipping the search.
        Intent intent = new Intent().putExtra("IntentKey", "\"1@:true\"");
        InstituteOrTeacherActivity page = Robolectric.buildActivity(InstituteOrTeacherActivity.class, intent).setup().get();
        RecyclerView courses = page.findViewById(R.id.course_recycler);
        Await.until(() -> courses.getAdapter().getItemCount() >= 12);
        View card = row(courses, 0).findViewById(R.id.best_other_item_root);
        View title = card.findViewById(R.id.category_title), group = card.findViewById(R.id.category_txt);
        View prices = card.findViewById(R.id.price_score_row);
        // The group's line height is the minimum for both text views, so neither may be cut to
        // less than one line.
        int line = ((TextView) group).getLineHeight();
        assertTrue(title.getHeight() >= line && group.getHeight() >= line);
        // Checks top-to-bottom order: edges may touch but must not overlap.
        assertTrue(title.getBottom() <= group.getTop() && group.getBottom() <= prices.getTop());
        // The price row must end above the card's bottom padding, not inside it.
        assertTrue(prices.getBottom() <= card.getHeight() - card.getPaddingBottom());
    }
}
