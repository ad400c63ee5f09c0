/*
 * Exercises CourseSessionActivity for a signed-in, enrolled user against the test server, reaching
 * the screen through Study helpers that open a course by name and find session and content rows by
 * their text. @Before mounts external storage so downloads can be written, starts the server and
 * signs in; @After stops the server. Progress is read from each row's complete_icon visibility,
 * and tests also check the intents started for videos and downloaded articles. Download outcomes
 * are followed through ShadowToast and the main looper clock.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.DanaServer;

/** The course home of an enrolled user: sessions, contents and progress, downloads. */
@RunWith(RobolectricTestRunner.class)
public class CourseSessionActivityTest {

    /**
     * Used for its base URL when checking content addresses, and for markPackageBought.
     */
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        // Set before the server starts and before any screen is built, so code that checks the
        // storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void showsTheSessionsWithTheUsersProgressAndOpensAVideoInThePlayer() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        assertEquals("مریم احمدی", ((TextView) course.findViewById(R.id.teacher_name)).getText().toString());

        // the session in progress is open; the first one, passed, opens on a tap
        View current = Study.row(course, "متغیرها");
        // The session in progress is not passed, so its mark is GONE, and its row shows the length
        // from the server with its unit.
        assertEquals(View.GONE, current.findViewById(R.id.complete_icon).getVisibility());
        assertEquals("10 دقیقه", ((TextView) current.findViewById(R.id.content_length)).getText().toString());
        // That session starts collapsed, so it has to be expanded before Study.row can find its
        // rows.
        Study.expandSession(course, "شروع");
        assertEquals(View.VISIBLE, Study.row(course, "خوش آمدید").findViewById(R.id.complete_icon).getVisibility());

        // The tap starts VideoActivity directly, with no wait; the string extra must contain the
        // content file's address under the server base URL.
        current.performClick();
        Intent video = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("IntentKey").contains(server.baseUrl() + "files/content/10013.mp4"));
    }

    @Test
    public void continuePlaysTheSessionInProgressFromItsFirstVideoUnwatched() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        // Clicking start must open the same video as tapping that row, with 10013 in both the
        // address and the int extra.
        course.findViewById(R.id.start_sessions_button).performClick();
        Intent video = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("IntentKey").contains(server.baseUrl() + "files/content/10013.mp4"));
        // the player loads the subtitles of this content
        assertEquals(10013, video.getIntExtra("ExtraIntentKey", 0));
    }

    @Test
    public void aWatchedVideoIsKeptByTheServerAndShownPassedWhenTheCourseComesBack() {
        // Kept as a controller so the test can pause and resume the course screen around the
        // video, the way leaving and returning would.
        ActivityController<CourseSessionActivity> course = Study.openCourse("مبانی جاوا");
        Study.row(course.get(), "متغیرها").performClick();
        Intent intent = shadowOf(course.get()).getNextStartedActivity();
        // The course screen is paused before the player is built, as it would be when the player
        // comes to the front.
        course.pause();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        // Clearing the log first means only a success logged after the completion can end the wait
        // below.
        ShadowLog.clear();
        // Calls the video view's completion listener by hand, as if playback had ended; the player
        // argument is null.
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
        // The report to the server is seen only through a log line with tag TAG and message
        // success.
        Await.until(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("success")));

        course.resume();
        // Resume makes the screen fetch progress again, so the row shows as passed only if the
        // server kept it.
        Await.until(() -> Study.row(course.get(), "متغیرها").findViewById(R.id.complete_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPackageShowsItsCoursesAndOpensTheChosenOne() {
        // The package has to be marked bought for this user before the course opens.
        server.markPackageBought("09120000000", 2001);
        CourseSessionActivity course = Study.openCourse("بسته کامل جاوا و اندروید").get();
        assertEquals("جاوای پیشرفته", ((TextView) course.findViewById(R.id.course_title)).getText().toString());
        // Looked up only to check that a row from the first course is there.
        Study.row(course, "List و Map");

        View second = Study.find(course.findViewById(R.id.package_recycler), R.id.course_name, "دوره دوم");
        while (second.getId() != R.id.root_view) second = (View) second.getParent();
        // The loop above climbs from the name label up to the enclosing root_view, and that view
        // takes the click.
        second.performClick();
        Study.row(course, "چرخه حیات اکتیویتی");
        assertEquals("ساخت اولین برنامه اندروید", ((TextView) course.findViewById(R.id.course_title)).getText().toString());
    }

    @Test
    public void anArticleDownloadsAfterTheWifiWarningCountsAsReadAndOpensThroughTheFileProvider() {
        // With the wifi-only preference on, the first tap shows a warning dialog, and approving it
        // starts the download.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).setDownloadWithWifi(true);
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        Study.expandSession(course, "شروع");

        ShadowToast.reset();
        Study.row(course, "نصب JDK").performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_approve).performClick();
        // The success toast's text, read from resources, marks the end of the download.
        Await.until(() -> course.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        // A downloaded article counts as read, so its mark shows without reopening the course.
        assertEquals(View.VISIBLE, Study.row(course, "نصب JDK").findViewById(R.id.complete_icon).getVisibility());

        // A second tap on the downloaded article opens it through a chooser that wraps a view
        // intent on the app's file provider, typed text/html.
        Study.row(course, "نصب JDK").performClick();
        Intent chooser = shadowOf(course).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.talsatra.dana.util.OpenFileProvider", view.getData().getAuthority());
        assertEquals("text/html", view.getType());
    }

    @Test
    public void aSecondTapOnADownloadingArticleCancelsItWithNothingSaved() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        Study.expandSession(course, "شروع");

        ShadowToast.reset();
        // The wifi preference is not set here, so the first tap starts downloading at once and the
        // second, straight after, stops it.
        Study.row(course, "نصب JDK").performClick();
        Study.row(course, "نصب JDK").performClick();
        Await.until(() -> course.getString(R.string.download_stop).equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper clock 3 seconds lets delayed work run before the folder is
        // checked for files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, new File(course.getExternalFilesDir(null), "dana/content").list().length);
        assertEquals(View.GONE, Study.row(course, "نصب JDK").findViewById(R.id.complete_icon).getVisibility());
    }
}
