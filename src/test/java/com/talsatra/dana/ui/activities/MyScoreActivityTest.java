/*
 * Checks the score screen against a test server that is started and signed into before each test
 * and stopped after it. The test marks three items as passed for the signed-in user and builds
 * MyScoreActivity. It waits for the first card and checks its title, score and count. It then
 * clicks the card's more button, picks the first entry of the popup that opens and checks the
 * intent for the course preview. findList digs the popup's ListView out of whatever view tree the
 * popup window holds.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import stubserver.DanaServer;

/** My scores: the user's completed courses with their scores, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyScoreActivityTest {

    /**
     * Both signIn and markPassed take this number, so the seeded result belongs to the user the
     * screen loads.
     */
    private static final String PHONE = "09120000000";
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        // Kept in a field because the test seeds it and @After must stop the same instance.
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
    }

    @After
    public void stopServer() {
        // A fresh server per test keeps one test's markPassed from showing up in the next.
        AppHost.stop(server);
    }

    @Test
    public void completedCourseShowsWithItsScoreAndOpensItsPreview() {
        // the seeded user finishes "Java basics": every content studied, the exam passed
        server.markPassed(PHONE, 10012, 10013, 10014);
        // the profile's menu opens the screen with a plain intent
        MyScoreActivity scores = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        RecyclerView list = scores.findViewById(R.id.score_recycler);
        // The list fills from the server's answer after setup, and
        // findViewHolderForAdapterPosition returns null until row 0 is bound, so the test waits
        // rather than reading it at once.
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("مبانی جاوا", ((TextView) card.findViewById(R.id.course_title)).getText().toString());
        assertEquals("100%", ((TextView) card.findViewById(R.id.course_score_txt)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.exam_info_count_current)).getText().toString());

        // its menu's "see course" opens the course preview
        card.findViewById(R.id.course_more_btn).performClick();
        // getLatestPopupWindow is the popup the card's button just showed, and its content view
        // may wrap the list, so findList searches it.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The item view and id passed are null and 0, so this relies on the menu's listener
        // reading only the position.
        menu.performItemClick(null, 0, 0);
        Intent preview = shadowOf(scores).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the course id as a plain string extra under IntentKey, not in the
        // Gson-quoted form the purchase screen takes.
        assertEquals("1001", preview.getStringExtra("IntentKey"));
    }

    /**
     * Searches depth-first and returns the first ListView in pre-order, or null if the tree has
     * none, in which case the click at performItemClick throws and the test fails.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
