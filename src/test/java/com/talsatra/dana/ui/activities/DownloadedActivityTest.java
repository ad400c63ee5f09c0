/*
 * Checks DownloadedActivity, which lists one course's downloaded contents by session and plays or
 * deletes them from local files. @Before builds the same state for every test. It mounts storage,
 * signs in and downloads a video and an article from the first session through the course screen.
 * It then opens the downloaded tab of MyCoursesActivity and builds DownloadedActivity from the
 * intent that the course row starts.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.DanaServer;

/** The downloaded contents of one course. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedActivityTest {

    private DanaServer server;
    /**
     * Built anew before each test after the two downloads, so both tests start from the same
     * files.
     */
    private DownloadedActivity downloaded;

    @Before
    public void downloadTwoContents() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        Study.expandSession(course, "شروع");
        Study.download(course, "خوش آمدید");
        Study.download(course, "نصب JDK");

        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        Study.tab(myCourses, "دانلود شده");
        Study.course(myCourses, "مبانی جاوا").performClick();
        Intent intent = shadowOf(myCourses).getNextStartedActivity();
        // The intent taken from MyCoursesActivity's queue carries whatever the list passes, so the
        // screen is opened exactly as a user would reach it.
        downloaded = Robolectric.buildActivity(DownloadedActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void showsEachSessionOnceAndPlaysADownloadedVideoFromItsFile() {
        View list = downloaded.findViewById(R.id.download_recycler);
        assertFalse(Study.find(list, R.id.textView, "مبانی جاوا") == null);
        // Both contents come from the same session, so its heading must appear once and not once
        // per content.
        assertEquals(1, count(list, "شروع"));
        Study.row(downloaded, "خوش آمدید").performClick();
        Intent play = shadowOf(downloaded).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The true boolean extra, the content id in the int extra and a path under the external
        // files directory show that the video plays from its local file.
        assertTrue(play.getBooleanExtra("BooleanIntentKey", false));
        assertEquals(10011, play.getIntExtra("ExtraIntentKey", 0));
        assertTrue(play.getStringExtra("IntentKey").contains(downloaded.getExternalFilesDir(null).getAbsolutePath()));
    }

    private static int count(View root, String sessionName) {
        // Counts session_name_txt labels whose text equals the name exactly, then adds the counts
        // from every descendant.
        int n = root instanceof TextView && root.getId() == R.id.session_name_txt
                && sessionName.equals(((TextView) root).getText().toString()) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) n += count(((ViewGroup) root).getChildAt(i), sessionName);
        }
        return n;
    }

    @Test
    public void deletingADownloadRemovesItsRowAndFiles() {
        File content = new File(downloaded.getExternalFilesDir(null), "dana/content");
        // Deleting the video should leave only the article's file.
        assertEquals(4, content.list().length); // the video, its two subtitles, the article

        Study.row(downloaded, "خوش آمدید").findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_approve).performClick();

        // Deleting the video removes its subtitles as well, leaving one file; its row disappears
        // while the article's row stays.
        Await.until(() -> content.list().length == 1);
        Await.until(() -> Study.find(downloaded.findViewById(R.id.download_recycler), R.id.content_name, "خوش آمدید") == null);
        assertFalse(Study.find(downloaded.findViewById(R.id.download_recycler), R.id.content_name, "نصب JDK") == null);
    }
}
