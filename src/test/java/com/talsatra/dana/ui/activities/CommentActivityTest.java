/*
 * Checks CommentActivity as reached from a course preview's show-all link. The signed-in user
 * first comments on course 1001 through UserCommentActivityTest.comment. The preview is opened,
 * and its started intent is used to build CommentActivity. The test then checks the average
 * rating, the rater count, the user's own comment box, and the rows of comments, whose combined
 * text comes from CoursePreviewActivityTest.texts.
 */
package com.talsatra.dana.ui.activities;

import static com.talsatra.dana.ui.activities.CoursePreviewActivityTest.texts;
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
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DanaServer;

/** All comments of a course, opened from the course preview's comment box. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void showAllListsEveryCommentWithRatingsAndTheUsersOwn() {
        // The user rates course 1001 with 3 and the given text, so the user's own comment exists
        // when the screens load.
        UserCommentActivityTest.comment(1001, 3, "مثال‌ها کافی بود");
        CoursePreviewActivity preview = CoursePreviewActivityTest.open(1001);
        View showAll = preview.findViewById(R.id.show_all_comments);
        // Waits until the preview shows the show-all link before clicking it.
        Await.until(() -> showAll.getVisibility() == View.VISIBLE);

        showAll.performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the preview started, so it gets exactly the extras the preview
        // sends.
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, next).setup().get();

        // The average is shown with two decimals, and the count covers three raters.
        assertEquals("4.00", ((TextView) screen.findViewById(R.id.comment_rate_txt)).getText().toString());
        assertEquals("(3 نفر)", ((TextView) screen.findViewById(R.id.user_count_txt)).getText().toString());
        // The user's own comment box is visible and shows the text and name posted above.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_comment_root).getVisibility());
        assertEquals("مثال‌ها کافی بود", ((TextView) screen.findViewById(R.id.comment_txt)).getText().toString());
        assertEquals("سارا کریمی", ((TextView) screen.findViewById(R.id.user_name_txt)).getText().toString());
        ViewGroup rows = screen.findViewById(R.id.users_comments_root);
        // Three rows are expected in the list of users' comments.
        assertEquals(3, rows.getChildCount());
        String all = texts(rows);
        // The whole collected text is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(all, all.contains("علی رضایی") && all.contains("آزمون کمی کوتاه بود.") && all.contains("1405/07/10 ساعت 18:05"));
    }
}
