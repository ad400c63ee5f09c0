/*
 * Checks the home page against a DanaServer started for each test. openHome builds HomeActivity
 * with a plain intent and waits until the offers pager, the five lists, and the category and
 * selected tiles all have content. One test compares counts and titles with the seeded data and
 * then drives pull to refresh. The other signs in first, clicks items and bottom menu entries, and
 * uses opens to check which screen each starts and with which IntentKey.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.recycler.staticfirstitem.RecyclerWithFirstStaticItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** The home page on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts Home as the launcher does (a plain intent) and waits until every section has its items. */
    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The decor view lets text() find ids anywhere in the window, such as the category tiles.
        View root = home.getWindow().getDecorView();
        RecyclerView teachers = home.findViewById(R.id.teacher_recycler);
        RecyclerView packages = home.findViewById(R.id.expert_recycler);
        RecyclerView institutes = home.findViewById(R.id.institute_recycler);
        RecyclerWithFirstStaticItem newest = home.findViewById(R.id.new_recycler);
        RecyclerWithFirstStaticItem best = home.findViewById(R.id.bestRecycler);
        ViewPager offers = home.findViewById(R.id.root_view_pager);
        // All conditions share one wait because the sections load independently; returning after
        // only some of them had loaded would let later reads race with the rest.
        Await.until(() -> offers.getAdapter() != null && teachers.getChildCount() > 0 && packages.getChildCount() > 0
                && institutes.getChildCount() > 0 && newest.getRecycler().getChildCount() > 0
                && best.getRecycler().getChildCount() > 0 && text(root, R.id.category_four_text).length() > 0
                && text(home.findViewById(R.id.selected_3), R.id.course_name_txt).length() > 0);
        return home;
    }

    /** The row a list shows for an adapter position. */
    private static View row(RecyclerView list, int position) {
        // Only laid-out children are searched, so a position that is not on screen fails here
        // rather than being created.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) return list.getChildAt(i);
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /** Clicks the view and tells the screen Home started: its class and IntentKey. */
    private static String opens(HomeActivity home, View view) {
        // Empties the queue of started screens, so the read after the click returns only what that
        // click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before the click (the login's own start of Home)
        }
        view.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        String key = next.getStringExtra("IntentKey");
        // Everything up to the last dot is cut from the short class name, so
        // ".ui.activities.SearchActivity" gives "SearchActivity". With key "1001" the result is
        // "CoursePreviewActivity 1001"; with no key it is the bare name.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (key == null ? "" : " " + key);
    }

    @Test
    public void everySectionShowsItsItemsAndPullToRefreshReloadsThem() {
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        ViewPager offers = home.findViewById(R.id.root_view_pager);

        assertEquals(3, offers.getAdapter().getCount());
        // The four tile labels are joined by single spaces, in order one to four.
        assertEquals("برنامه‌نویسی زبان‌های خارجی مدیریت هنر و طراحی", text(root, R.id.category_one_text) + " "
                + text(root, R.id.category_tow_text) + " " + text(root, R.id.category_three_text) + " " + text(root, R.id.category_four_text));
        assertEquals("English Grammar Basics", text(home.findViewById(R.id.weekly_special_big), R.id.course_name_txt));
        assertEquals("English Starter Pack", text(home.findViewById(R.id.selected_2), R.id.course_name_txt));
        assertEquals("English for Work", text(home.findViewById(R.id.selected_3), R.id.course_name_txt));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.teacher_recycler)).getAdapter().getItemCount());
        // the package list and the best and newest lists start with a spacer
        assertEquals(2 + 1, ((RecyclerView) home.findViewById(R.id.expert_recycler)).getAdapter().getItemCount());
        // The institute list has no spacer, so its count is the item count itself.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.institute_recycler)).getAdapter().getItemCount());
        RecyclerWithFirstStaticItem newest = home.findViewById(R.id.new_recycler);
        assertEquals("تازه های برنامه‌نویسی", text(newest, R.id.title_txt));
        assertEquals(4 + 1, newest.getRecycler().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((RecyclerWithFirstStaticItem) home.findViewById(R.id.bestRecycler)).getRecycler().getVisibility());

        // pull to refresh: the sections load again
        Object shownOffers = offers.getAdapter();
        ((SwipeRefreshLayout) home.findViewById(R.id.refresh_layout)).setRefreshing(true);
        // Called directly, as the pull gesture would call it. The loading group must show at once
        // and hide again once the new data has arrived.
        home.onRefresh();
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_loading).getVisibility());
        Await.until(() -> offers.getAdapter() != shownOffers && home.findViewById(R.id.group_loading).getVisibility() == View.GONE);
        assertEquals(3, offers.getAdapter().getCount());
    }

    @Test
    public void itemsOpenTheirScreensAndTheBottomMenuReachesEveryPart() {
        // Only this test signs in before Home opens.
        AppHost.signIn("09120000000", "secret1");
        HomeActivity home = openHome();
        RecyclerWithFirstStaticItem newest = home.findViewById(R.id.new_recycler);

        // the special offers open on their third page
        ViewPager offers = home.findViewById(R.id.root_view_pager);
        // Takes the fragment for the pager's current page, which the comment above gives as the
        // third offer.
        View thirdOffer = ((FragmentPagerAdapter) offers.getAdapter()).getItem(offers.getCurrentItem()).getView();
        assertEquals("SpecialCoursePreviewActivity 2001", opens(home, thirdOffer.findViewById(R.id.root_view)));
        // Position 1, because position 0 of the newest list is its spacer.
        assertEquals("CoursePreviewActivity 1001", opens(home, row(newest.getRecycler(), 1)));
        assertEquals("SpecialCoursePreviewActivity 2001", opens(home, row(home.findViewById(R.id.expert_recycler), 1).findViewById(R.id.best_other_item_root)));
        assertEquals("SpecialCoursePreviewActivity 2002", opens(home, home.findViewById(R.id.selected_2)));
        // The teacher row and the institute row both use id 1; only the flag tells them apart,
        // true for the teacher and false for the institute.
        assertEquals("InstituteOrTeacherActivity \"1@:true\"",
                opens(home, row(home.findViewById(R.id.teacher_recycler), 0).findViewById(R.id.teachers_root)));
        assertEquals("InstituteOrTeacherActivity \"1@:false\"", opens(home, row(home.findViewById(R.id.institute_recycler), 0)));
        // a tile with sub-groups opens them in the category screen, one without opens its courses
        String programming = opens(home, home.findViewById(R.id.category_one_img));
        // The first tile's key is a JSON array of its sub-groups, so only its start and one known
        // sub-group name are checked, not the whole text.
        assertTrue(programming, programming.startsWith("CategoryActivity \"[{") && programming.contains("اندروید"));
        assertEquals("CategoryCoursesActivity 4", opens(home, home.findViewById(R.id.category_four_img)));

        // These entries start CategoryActivity with no IntentKey, which is why the expected value
        // is the bare name.
        assertEquals("CategoryActivity", opens(home, home.findViewById(R.id.category_item_root)));
        assertEquals("SearchActivity", opens(home, home.findViewById(R.id.search_item_root)));
        assertEquals("MyCoursesActivity", opens(home, home.findViewById(R.id.my_courses_root)));
        assertEquals("ProfileActivity", opens(home, home.findViewById(R.id.profile_item_root)));
        assertEquals("CategoryActivity", opens(home, home.findViewById(R.id.show_all_categories_view)));
    }
}
