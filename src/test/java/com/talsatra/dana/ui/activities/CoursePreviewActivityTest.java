/*
 * Drives CoursePreviewActivity under Robolectric against a local DanaServer that each test starts
 * before it runs and stops after it. Tests reach the screen through open(), which passes the
 * course id in the "IntentKey" extra, waits until the course name is shown, then empties the queue
 * of started activities, so that each later getNextStartedActivity call sees only what the tested
 * click launched. texts() and findList() walk the view tree depth-first to gather the shown text
 * or the first ListView. likeIcon reports which drawable resource the like button was given, and
 * scroll() imitates a drawn frame so that scroll listeners fire.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.DanaServer;

/** The course preview on the stand-in server, as a guest and as the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CoursePreviewActivityTest {

    /**
     * Set anew by startServer before each test and handed back to AppHost.stop after it.
     */
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** Opens the preview as the course lists do (IntentKey = the course id) and waits for the course. */
    static CoursePreviewActivity open(int courseId) {
        // The id goes in as a decimal string, so 1001 becomes "1001", not an int extra; the
        // sessions and purchase screens get a JSON-quoted "<id>@:<flag>" key instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("IntentKey", String.valueOf(courseId));
        // setup() runs create, start, resume and visible, so the screen has begun loading its
        // course before the wait below.
        CoursePreviewActivity screen = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.course_info_description);
        // The name view stays empty until the course arrives, so a non-empty name marks the first
        // load as done.
        Await.until(() -> name.getText().length() > 0);
        // forget what earlier screens (the sign-in) started
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        return screen;
    }

    /** Every text shown under a view, one per line. */
    static String texts(View view) {
        // A TextView is a leaf: its children are not searched. A group holding TextViews "a" and
        // "b" yields "a\nb\n", and any view that is neither a text nor a group yields "".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static int likeIcon(CoursePreviewActivity screen) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so the checks
        // compare R.drawable ids rather than pixels. The button must already hold a drawable.
        return shadowOf(((ImageView) screen.findViewById(R.id.toolbar_like_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guestSeesDetailsSessionsTeacherFaqCommentsAndRelatedCourses() {
        CoursePreviewActivity screen = open(1001);
        View faqTitle = screen.findViewById(R.id.faq_title);
        View nextTitle = screen.findViewById(R.id.next_courses_title);
        // open() waits only for the name. The FAQ and related titles, the comment box and the
        // session list are awaited here before any assertion reads them.
        Await.until(() -> faqTitle.getVisibility() == View.VISIBLE && nextTitle.getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.user_comment_box).getVisibility() == View.VISIBLE
                && texts(screen.findViewById(R.id.course_session_recycler)).contains("شروع"));

        assertEquals("مبانی جاوا", ((TextView) screen.findViewById(R.id.course_info_description)).getText().toString());
        assertTrue(texts(screen.findViewById(R.id.course_cost_view)).contains("رایگان"));
        assertTrue(texts(screen.findViewById(R.id.course_session_recycler)).contains("متغیرها و حلقه‌ها"));
        assertTrue(texts(screen.findViewById(R.id.profile_box)).contains("مریم احمدی"));
        assertTrue(texts(screen.findViewById(R.id.faq_recycler)).contains("آیا این دوره گواهی دارد؟"));
        String comments = texts(screen.findViewById(R.id.user_comment_box));
        // The comment box must show both a comment's text and the count in parentheses.
        assertTrue(comments.contains("خیلی روان توضیح داده شده.") && comments.contains("(2 نفر)"));
        // related: the other course of its group
        RecyclerView related = screen.findViewById(R.id.course_recycler);
        // Exactly one related course is listed.
        assertEquals(1, related.getAdapter().getItemCount());
        // A guest has no comment of their own, so that row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.my_comment_root).getVisibility());
    }

    @Test
    public void signedInUserLikesAndUnlikesTheCourse() {
        // Signing in before open() makes the screen load the course as this user.
        AppHost.signIn("09120000000", "secret1");
        CoursePreviewActivity screen = open(1001);
        assertEquals(R.drawable.ic_like_empty, likeIcon(screen));

        screen.findViewById(R.id.toolbar_like_btn_view).performClick();
        Await.until(() -> likeIcon(screen) == R.drawable.ic_active_like);
        // open(1001) builds a second, fresh screen whose icon comes from the server, so this shows
        // the like was stored there and not only drawn on the first screen.
        assertEquals(R.drawable.ic_active_like, likeIcon(open(1001)));

        // A second click on the same screen undoes the like.
        screen.findViewById(R.id.toolbar_like_btn_view).performClick();
        Await.until(() -> likeIcon(screen) == R.drawable.ic_like_empty);
        assertEquals(R.drawable.ic_like_empty, likeIcon(open(1001)));
    }

    @Test
    public void guestWhoLikesIsSentToSignIn() {
        CoursePreviewActivity screen = open(1001);

        screen.findViewById(R.id.toolbar_like_btn_view).performClick();

        // Sending a guest to sign-in finishes the preview, so the test waits for that before
        // reading the started intent.
        Await.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The guest's click leaves the icon unliked.
        assertEquals(R.drawable.ic_like_empty, likeIcon(screen));
    }

    @Test
    public void shareSendsTheCourseLink() {
        CoursePreviewActivity screen = open(1001);

        // The share click starts the chooser at once, so no wait is needed before reading it.
        screen.findViewById(R.id.toolbar_share_btn_view).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the server's base URL followed by "course/" and the id, e.g. base +
        // "course/1001".
        assertEquals(server.baseUrl() + "course/1001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void freeCourseEnrolsAndOpensItsStudyScreen() {
        AppHost.signIn("09120000000", "secret1");
        CoursePreviewActivity screen = open(1005);

        screen.findViewById(R.id.sign_up_btn_view).performClick();

        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseSessionActivity.class.getName(), next.getComponent().getClassName());
        // The key is a JSON-quoted string, quotes included: the id, "@:", then the flag, as in
        // "1005@:false".
        assertEquals("\"1005@:false\"", next.getStringExtra("IntentKey"));
    }

    @Test
    public void thePaymentButtonMakesWayWhileTheUserReadsDownAndComesBackUpward() throws Exception {
        CoursePreviewActivity screen = open(1003);
        View button = screen.findViewById(R.id.payment_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        ScrollView scroll = screen.findViewById(R.id.root_scroll_view);

        scroll(scroll, 300);
        // Scrolling 300 px down pushes the button downward, so its translationY is above 0.
        assertTrue(button.getTranslationY() > 0);
        scroll(scroll, 0);
        // Back at the top, the button's translationY returns to exactly 0, with a delta of 0.
        assertEquals(0, button.getTranslationY(), 0);
    }

    /** Scrolls and tells the window's scroll listeners, as a drawn frame does (Robolectric draws none). */
    private static void scroll(ScrollView view, int y) throws Exception {
        // scrollTo only moves the content; without the dispatch below no OnScrollChangedListener
        // would hear of it.
        view.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, so it is found by reflection and opened with
        // setAccessible; if it were absent, getDeclaredMethod would throw NoSuchMethodException.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
        // Idling the main looper for one second runs posted work and animations before the
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anotherCourseOpenedOnTheSameScreenStaysAfterASubScreen() {
        // A controller, not open(), so the lifecycle steps below can be driven one at a time.
        ActivityController<CoursePreviewActivity> preview = Robolectric.buildActivity(CoursePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("IntentKey", "1001")).setup();
        TextView name = preview.get().findViewById(R.id.course_info_description);
        Await.until(() -> name.getText().toString().equals("مبانی جاوا"));

        // a device pauses the screen around a new intent
        preview.pause().newIntent(new Intent(RuntimeEnvironment.getApplication(), CoursePreviewActivity.class).putExtra("IntentKey", "1002")).resume();
        // The same TextView must come to show the second course, so the activity is reused for the
        // new intent, not rebuilt.
        Await.until(() -> name.getText().toString().equals("جاوای پیشرفته"));
        // a sub-screen opened and closed again: the screen reloads its course
        name.setText("");
        // Stopping and restarting imitates coming back from another screen.
        preview.pause().stop().restart().start().resume();
        Await.until(() -> name.getText().length() > 0);
        // The reload must use the id of the newest intent, 1002, not the 1001 the screen was built
        // with.
        assertEquals("جاوای پیشرفته", name.getText().toString());
    }

    @Test
    public void paidCourseGoesToPurchase() {
        AppHost.signIn("09120000000", "secret1");
        CoursePreviewActivity screen = open(1003);

        screen.findViewById(R.id.sign_up_btn_view).performClick();

        // The purchase screen is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), next.intent.getComponent().getClassName());
        // The request code the purchase result comes back with.
        assertEquals(13, next.requestCode);
        assertEquals("\"1003@:false\"", next.intent.getStringExtra("IntentKey"));
    }

    @Test
    public void aDailyCourseOpensOnlyWithTheUsersSubscription() {
        AppHost.signIn("09120000000", "secret1");
        // Without a subscription, the button shows its start label.
        assertEquals("شروع یادگیری", ((TextView) open(1002).findViewById(R.id.sign_up_btn)).getText().toString());

        server.markSubscribed("09120000000", 5);
        CoursePreviewActivity screen = open(1002);
        // After the server marks the user subscribed, a fresh screen shows the continue label, and
        // its click opens the study screen.
        assertEquals("ادامه یادگیری", ((TextView) screen.findViewById(R.id.sign_up_btn)).getText().toString());
        screen.findViewById(R.id.sign_up_btn_view).performClick();
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CourseSessionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void organisationStaffEnrolInAnAccessCourseAfterItsNotice() {
        // A different account, used for the organisation access course.
        AppHost.signIn("09120000001", "secret2");
        CoursePreviewActivity screen = open(1006);

        screen.findViewById(R.id.sign_up_btn_view).performClick();
        // This click first shows a notice dialog; nothing is started until it is approved.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice names the access group whose members get the course free.
        assertTrue(((TextView) notice.findViewById(R.id.txt_message)).getText().toString().contains("برای اعضای گروه دسترسی 1 رایگان است"));
        // Approving the notice enrols the user and then opens the study screen.
        notice.findViewById(R.id.btn_approve).performClick();

        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseSessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("\"1006@:false\"", next.getStringExtra("IntentKey"));
    }

    @Test
    public void userDeletesTheirOwnCommentFromItsMenu() {
        AppHost.signIn("09120000000", "secret1");
        // The comment is posted through UserCommentActivityTest's helper before the preview opens,
        // so the preview loads with the user's own comment.
        UserCommentActivityTest.comment(1005, 3, "نظر من");
        CoursePreviewActivity screen = open(1005);
        View own = screen.findViewById(R.id.my_comment_root);
        assertEquals(View.VISIBLE, own.getVisibility());

        screen.findViewById(R.id.comment_option_btn).performClick();
        // The comment menu is a PopupWindow; its ListView may be wrapped inside the content view,
        // so it is searched for.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks position 1, the second entry, passing a row view built from the adapter.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // Deleting asks for confirmation, which is approved here.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_approve).performClick();

        Await.until(() -> own.getVisibility() == View.GONE);
        // A fresh screen shows no own comment, so the deletion reached the server.
        assertEquals(View.GONE, open(1005).findViewById(R.id.my_comment_root).getVisibility());
    }

    private static ListView findList(View view) {
        // Returns the first ListView in depth-first order, or null if the tree has none.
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
