/*
 * Opens a text content of a bought course and checks three things: the screen shows the content's
 * title, loads a body naming both the course and the content, and logs its read report. Before
 * each test the server marks the course bought for the test user and the user is signed in; Study
 * does the navigation.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLog;

import stubserver.DanaServer;

/** A text ("point") content of a course. */
@RunWith(RobolectricTestRunner.class)
public class TextContentActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        // Course 1004 is marked bought for the test number before sign-in, so the account is in
        // that state from the start of the test.
        server.markBought("09120000000", 1004);
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void showsTheTextOfTheContentAndReportsItRead() {
        CourseSessionActivity course = Study.openCourse("English for Work").get();
        // Tapping a content row only records an intent; the text screen is then built from that
        // intent by hand.
        Study.row(course, "Useful phrases").performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(TextContentActivity.class.getName(), intent.getComponent().getClassName());

        // Clearing the log first means the success line awaited below can only come from this
        // screen.
        ShadowLog.clear();
        TextContentActivity text = Robolectric.buildActivity(TextContentActivity.class, intent).setup().get();
        // The title is asserted without waiting, so it has to be set from the intent during setup.
        assertEquals("Useful phrases", ((TextView) text.findViewById(R.id.text_content_title)).getText().toString());
        TextView body = text.findViewById(R.id.content_txt);
        // The body arrives asynchronously, and contains is used because it holds more than the
        // course and content names.
        Await.until(() -> body.getText().toString().contains("English for Work"));
        assertTrue(body.getText().toString().contains("Useful phrases"));
        // Reading is reported through a log line with tag TAG and message success, so the test
        // waits for that line.
        Await.until(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("success")));
    }
}
