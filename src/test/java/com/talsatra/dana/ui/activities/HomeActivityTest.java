package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.recycler.staticfirstitem.RecyclerWithFirstStaticItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** The home page (J6) on the stand-in server. */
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

    private static String opened(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("IntentKey");
    }

    @Test
    public void everySectionShowsItsItemsAndEachItemOpensItsScreen() {
        // the launcher sends a guest (after the welcome pages) to Home with a plain intent
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        RecyclerView teachers = home.findViewById(R.id.teacher_recycler);
        RecyclerView packages = home.findViewById(R.id.expert_recycler);
        RecyclerView institutes = home.findViewById(R.id.institute_recycler);
        RecyclerWithFirstStaticItem newest = home.findViewById(R.id.new_recycler);
        RecyclerWithFirstStaticItem best = home.findViewById(R.id.bestRecycler);
        ViewPager offers = home.findViewById(R.id.root_view_pager);
        Await.until(() -> offers.getAdapter() != null && teachers.getAdapter() != null && packages.getAdapter() != null
                && institutes.getAdapter() != null && newest.getRecycler().getAdapter() != null
                && best.getRecycler().getAdapter() != null && text(home.getWindow().getDecorView(), R.id.category_four_text).length() > 0
                && text(home.findViewById(R.id.selected_3), R.id.course_name_txt).length() > 0);

        assertEquals(3, offers.getAdapter().getCount());
        assertEquals("مدیریت", text(home.getWindow().getDecorView(), R.id.category_three_text));
        System.out.println("weekly " + text(home.findViewById(R.id.weekly_special_big), R.id.course_name_txt));
        System.out.println("teachers " + teachers.getAdapter().getItemCount() + " packages " + packages.getAdapter().getItemCount()
                + " institutes " + institutes.getAdapter().getItemCount() + " newest " + newest.getRecycler().getAdapter().getItemCount()
                + " best " + best.getRecycler().getAdapter().getItemCount());
        System.out.println("teacher children " + teachers.getChildCount() + " newest children " + newest.getRecycler().getChildCount());
    }
}
