/*
 * Rates and comments a course as the signed-in user, then checks that the comment shows on the
 * course preview and that a comment without stars is refused at once. commentIntent builds the
 * intent in the form the course screens send, and comment fills and submits the form, so other
 * tests can leave a comment first. Each test runs with a new server and a signed-in user.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.DanaServer;

/** Rating and commenting a course as the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentActivityTest {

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

    /** The intent the course screens send: IntentKey = "<id>@:<isPackage>" as JSON. */
    static Intent commentIntent(int id, boolean isPackage) {
        // Gson writes the string as a JSON string literal, quotes included: id 1005 with false
        // gives the text 1005@:false wrapped in an extra pair of double quotes.
        return new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class)
                .putExtra("IntentKey", new Gson().toJson(id + "@:" + isPackage));
    }

    /** Rates and comments a course through this screen, as the user does; waits until it closes. */
    static void comment(int courseId, int stars, String text) {
        UserCommentActivity screen = Robolectric.buildActivity(UserCommentActivity.class, commentIntent(courseId, false)).setup().get();
        // Filling waits until the loading view is gone, the screen's sign that it is ready.
        Await.until(() -> screen.findViewById(R.id.user_comment_loading).getVisibility() == View.GONE);
        ((RatingBar) screen.findViewById(R.id.user_rating_bar)).setRating(stars);
        ((EditText) screen.findViewById(R.id.user_comment_edt)).setText(text);
        screen.findViewById(R.id.submit_comment_btn).performClick();
        // isFinishing becomes true once the screen closes itself after a submit that went through.
        Await.until(screen::isFinishing);
    }

    @Test
    public void ratingAndTextAreSentAndShownOnTheCoursePreview() {
        comment(1005, 4, "برای شروع خوب بود");
        // The latest toast is read after comment has returned.
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());

        // Unlike the comment screen, the preview takes the bare id as its IntentKey, not JSON.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("IntentKey", "1005");
        CoursePreviewActivity screen = Robolectric.buildActivity(CoursePreviewActivity.class, preview).setup().get();
        TextView own = screen.findViewById(R.id.your_comment_txt);
        // The own-comment text stays empty until the preview's data arrives.
        Await.until(() -> own.getText().length() > 0);
        assertEquals("برای شروع خوب بود", own.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_comment_root).getVisibility());
    }

    @Test
    public void aCommentWithoutARatingIsRefused() {
        UserCommentActivity screen = Robolectric.buildActivity(UserCommentActivity.class, commentIntent(1005, false)).setup().get();
        // This is the same readiness wait as in comment; the rating is left untouched.
        Await.until(() -> screen.findViewById(R.id.user_comment_loading).getVisibility() == View.GONE);
        ((EditText) screen.findViewById(R.id.user_comment_edt)).setText("بدون امتیاز");

        screen.findViewById(R.id.submit_comment_btn).performClick();

        // This is checked right after the click with no wait, so the refusal has to be made within
        // the click itself.
        assertEquals("لطفا امتیاز خود را مشخص کنید", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(screen.isFinishing());
    }
}
