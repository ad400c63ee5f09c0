/*
 * Exercises the my courses screen against a signed-in server with mounted storage, through the
 * Study helpers that pick tabs, find course rows and download session content. The tests cover the
 * filter tabs, a course passed without exams, and offline mode entered from the start screen's
 * dialog after the server is stopped. They also cover deleting a downloaded course, with the files
 * checked directly on disk.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.DanaServer;

/** My courses: in progress, passed, wish list and downloaded; offline mode. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        // Storage is mounted before anything starts, so the downloads in these tests can be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void showsTheCoursesInProgressPassedAndWishedUnderTheirFilters() {
        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        // Both courses appear on the default view before any filter is chosen.
        Study.course(myCourses, "مبانی جاوا");
        Study.course(myCourses, "English for Work");

        Study.tab(myCourses, "در حال انجام");
        Study.course(myCourses, "مبانی جاوا");
        // The in-progress filter must leave out the course that is only wished.
        assertNull(Study.find(myCourses.findViewById(R.id.courses_recycler), R.id.course_title, "English for Work"));
        // the empty cell that completes the grid row opens nothing
        RecyclerView list = myCourses.findViewById(R.id.courses_recycler);
        // Cleared so the assertNull below sees only what this click starts.
        shadowOf(myCourses).clearNextStartedActivities();
        // Position 1 is the filler cell next to the single in-progress course.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.my_course_item_root).performClick();
        assertNull(shadowOf(myCourses).getNextStartedActivity());

        Study.tab(myCourses, "تکمیل شده");
        // This user has no passed course yet, so the completed tab shows the empty image.
        Await.until(() -> myCourses.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);

        Study.tab(myCourses, "علاقه مندی ها");
        Study.course(myCourses, "English for Work").performClick();
        Intent preview = shadowOf(myCourses).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1004", preview.getStringExtra("IntentKey"));
    }

    @Test
    public void aCourseWithoutExamsIsPassedOnceAllItsContentsAre() {
        server.markBought("09120000000", 1005);
        // Only 1005 bought and 10051 passed are set, and with that alone the course must appear
        // under the completed tab.
        server.markPassed("09120000000", 10051);
        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        Study.tab(myCourses, "تکمیل شده");
        Study.course(myCourses, "English Grammar Basics");
    }

    @Test
    public void offlineModeFromTheStartShowsTheDownloadsWithoutTheServer() {
        // The download happens while the server is up; stopping it afterwards leaves only the
        // local content.
        Study.download(Study.openCourse("مبانی جاوا").get(), "متغیرها");
        server.stop();

        // the start cannot reach the server and the user picks "my courses offline"
        RegistrationActivity start = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // With the server unreachable, the start screen shows a dialog whose download button leads
        // to offline my courses.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        Intent offline = shadowOf(start).getNextStartedActivity();

        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class, offline).setup().get();
        // Offline, the default list is empty, and only the downloaded tab has the course.
        Await.until(() -> myCourses.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
        Study.tab(myCourses, "دانلود شده");
        View item = Study.course(myCourses, "مبانی جاوا");
        // The same download leaves two files on disk in the deletion test, yet the row counts it
        // as one downloaded file.
        assertEquals("1 فایل دانلود شده", ((TextView) item.findViewById(R.id.course_file_downloaded_count)).getText().toString());
        item.performClick();
        Intent downloaded = shadowOf(myCourses).getNextStartedActivity();
        assertEquals(DownloadedActivity.class.getName(), downloaded.getComponent().getClassName());
        assertEquals("1001", downloaded.getStringExtra("IntentKey"));
    }

    @Test
    public void deletingADownloadedCourseRemovesItsFiles() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        Study.download(course, "متغیرها");
        // Downloads are stored under the app's external files directory.
        File content = new File(course.getExternalFilesDir(null), "dana/content");
        assertEquals(2, content.list().length); // the video and its subtitle

        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        Study.tab(myCourses, "دانلود شده");
        Study.course(myCourses, "مبانی جاوا").findViewById(R.id.delete_icon).performClick();
        // Deleting asks for confirmation first; nothing is removed until approve is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_approve).performClick();

        // The empty list and the empty directory are awaited one after the other, because the
        // click returning does not mean either is done.
        Await.until(() -> myCourses.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
        Await.until(() -> content.list().length == 0);
    }
}
