package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import stubserver.DanaServer;

/**
 * A finished course in the course screen: its result, the survey sent to the server, and the
 * certificate shown and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFinishedTest {

    /**
     * The same phone is used to sign in, to mark items passed, and to read the survey answers
     * back.
     */
    private static final String PHONE = "09120000000";
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
        // External storage is mounted and the read/write permissions are granted, so the download
        // can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void finishedCourseShowsItsResultSendsTheSurveyAndGivesTheCertificate() {
        // Marks items 10012, 10013 and 10014 passed for this user before any screen loads.
        server.markPassed(PHONE, 10012, 10013, 10014);
        // my courses opens the finished course
        ActivityController<MyCoursesActivity> myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup();
        // Waits for the course title to appear in the loaded list.
        Await.until(() -> viewWithText(myCourses.get().getWindow().getDecorView(), "مبانی جاوا") != null);
        View card = viewWithText(myCourses.get().getWindow().getDecorView(), "مبانی جاوا");
        while (card.getId() != R.id.my_course_item_root) card = (View) card.getParent();
        card.performClick();
        Intent open = shadowOf(myCourses.get()).getNextStartedActivity();
        // My courses is paused before the next activity is built, as it would be when leaving it.
        myCourses.pause();
        CourseSessionActivity course = Robolectric.buildActivity(CourseSessionActivity.class, open).setup().get();
        View panel = course.findViewById(R.id.course_finished_root);

        // the course result
        Await.until(() -> panel.findViewById(R.id.exit_exam_btn) != null);
        assertEquals("100", text(panel, R.id.exam_result_txt));
        assertEquals("نمایش گواهینامه", text(panel, R.id.exit_exam_btn));

        // the certificate asks for the survey first
        panel.findViewById(R.id.exit_exam_btn).performClick();
        // A dialog comes first, and approving it opens the survey.
        approve(course);
        Await.until(() -> panel.findViewById(R.id.list_root) != null);
        // Two questions, one choice each, each followed by next.
        answer(panel, "متوسط").performClick();
        panel.findViewById(R.id.exam_next_btn).performClick();
        answer(panel, "بله").performClick();
        panel.findViewById(R.id.exam_next_btn).performClick();

        // the server has the chosen answers; the thanks note leads to the certificate
        Await.until(() -> !server.surveyAnswers(PHONE, 1001).isEmpty());
        // The server stores the chosen option ids in answer order.
        assertEquals(Arrays.asList(100102, 100111), server.surveyAnswers(PHONE, 1001));
        // This approves the thanks dialog, which leads to the certificate view.
        approve(course);
        Await.until(() -> panel.findViewById(R.id.download_certificate_btn) != null);
        assertEquals("گواهینامه مبانی جاوا", text(panel, R.id.title_txt));

        panel.findViewById(R.id.download_certificate_btn).performClick();
        // A dialog shows once the download finishes.
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing());
        // The file is the external storage root, then the app's English name, then
        // my_certificates, then 7001.png.
        File saved = new File(Environment.getExternalStorageDirectory(), course.getString(R.string.app_name_en) + "/my_certificates/7001.png");
        assertTrue(saved.length() > 0);
    }

    /** Presses the approving button of the dialog on show, once it shows. */
    private static void approve(Activity activity) {
        // Waits until a dialog is the latest and showing, then clicks its approve button. It waits
        // for that dialog to close so the next step sees the panel's new state.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_approve).performClick();
        Await.until(() -> !dialog.isShowing());
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static RadioButton answer(View panel, String option) {
        // The search is limited to the survey list. The cast assumes the matching view is a
        // RadioButton.
        return (RadioButton) viewWithText(panel.findViewById(R.id.list_root), option);
    }

    private static View viewWithText(View view, String text) {
        // The first match depth-first is returned. If nothing under the view matches, the result
        // is null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
