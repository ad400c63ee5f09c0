package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.DanaServer;

/** The category tree on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** The group names the tree shows, once it has laid them out. */
    private static List<String> shown(RecyclerView tree) {
        List<String> names = new ArrayList<>();
        // The wait needs more than one child, so a level with a single group would never satisfy
        // it.
        Await.until(() -> !tree.isLayoutRequested() && tree.getChildCount() > 1);
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView title = tree.getChildAt(i).findViewById(R.id.category_title);
            // Children without a category_title are skipped.
            if (title != null) names.add(title.getText().toString());
        }
        return names;
    }

    /**
     * Only rows attached at the moment are searched, so the target must be laid out. If no row
     * matches, an AssertionError is thrown.
     */
    private static void tap(RecyclerView tree, String name) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView title = tree.getChildAt(i).findViewById(R.id.category_title);
            if (title != null && name.equals(title.getText().toString())) {
                // The click goes to root_view inside the row, not to the row view itself.
                tree.getChildAt(i).findViewById(R.id.root_view).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void theGroupTreeDrillsDownAndASubGroupOpensItsCourses() {
        // as the bottom menu's Categories item starts it: no groups in the intent
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
        RecyclerView tree = screen.findViewById(R.id.category_recycler);
        List<String> top = shown(tree);
        assertEquals(4, top.size());
        assertEquals("برنامه‌نویسی", top.get(0));

        tap(tree, "برنامه‌نویسی");
        // Each call to shown waits again, so both reads see the settled sub-level.
        assertEquals(2, shown(tree).size());
        assertEquals("اندروید", shown(tree).get(1));

        tap(tree, "اندروید");
        Intent courses = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryCoursesActivity.class.getName(), courses.getComponent().getClassName());
        // IntentKey carries the group id as a string, here "6" for the tapped sub-group.
        assertEquals("6", courses.getStringExtra("IntentKey"));

        // back goes up a level first, then the bottom menu leads home
        screen.findViewById(R.id.back_icon_view).performClick();
        // Back restores the same four names in the same order as the first read.
        assertEquals(top, shown(tree));
        screen.findViewById(R.id.home_item_root).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
