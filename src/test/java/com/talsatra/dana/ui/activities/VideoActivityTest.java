/*
 * Plays a course video two ways. In the first, it is streamed from the server with a subtitle
 * language picked in the player, and that choice is kept for the next video. In the second, it
 * plays from a downloaded file with the server stopped. Each test marks external storage mounted,
 * starts a new server and signs in. Study opens the course and its content, and
 * assertShowsAtSecondSix seeks the player and advances the main looper until the expected subtitle
 * line shows.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.DanaServer;

/** The player: the source it is given, its subtitles, streamed or downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        // Mounted external storage lets a download be written under the app's external files
        // directory, which the second test looks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void streamsTheVideoWithTheChosenSubtitleLanguageAndKeepsTheChoice() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        Study.row(course, "متغیرها").performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView player = video.findViewById(R.id.video_view);
        // A streamed video plays from the server's base URL plus files/content/<id>.mp4; for
        // content 10013 that is the base URL followed by files/content/10013.mp4.
        assertEquals(server.baseUrl() + "files/content/10013.mp4", shadowOf(player).getVideoPath());
        assertEquals("متغیرها", ((TextView) video.findViewById(R.id.video_title_txt)).getText().toString());

        View subtitleButton = video.findViewById(R.id.subtitle_btn);
        // The button shows only once subtitles are available, so it is awaited before the tap.
        Await.until(() -> subtitleButton.getVisibility() == View.VISIBLE);
        subtitleButton.performClick();
        // The popup is taken right after the tap, and the looper then idles so its content is laid
        // out before find searches it.
        PopupWindow languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View persian = Study.find(languages.getContentView(), R.id.pop_up_name, "فارسی");
        while (persian.getId() != R.id.pop_up_btn) persian = (View) persian.getParent();
        persian.performClick();
        // The choice is stored at once in the preferences as the code fa.
        assertEquals("fa", new PreferenceHelper(video).getSubtitleLang());
        assertShowsAtSecondSix(video, "زیرنویس فارسی");

        // the next video starts with the language chosen last
        VideoActivity next = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertShowsAtSecondSix(next, "زیرنویس فارسی");
    }

    @Test
    public void playsADownloadedVideoFromItsFileWithItsStoredSubtitlesWithoutTheServer() {
        CourseSessionActivity course = Study.openCourse("مبانی جاوا").get();
        // Downloading first makes the row's tap start the player with BooleanIntentKey set to
        // true, as asserted below.
        Study.download(course, "متغیرها");
        Study.row(course, "متغیرها").performClick();
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("BooleanIntentKey", false));
        // This time the language is written straight into the preferences before the player is
        // built.
        new PreferenceHelper(course).setSubtitleLang("fa");
        // Because the server is stopped before the player is built, video and subtitles can only
        // come from the device.
        server.stop();

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        String path = shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath();
        // The file has to lie under the app's external files directory and hold data.
        assertTrue(path.startsWith(video.getExternalFilesDir(null).getAbsolutePath()));
        assertTrue(new File(path).length() > 0);
        assertShowsAtSecondSix(video, "زیرنویس فارسی");
    }

    /** The subtitle line the player shows six seconds into the video. */
    private static void assertShowsAtSecondSix(VideoActivity video, String text) {
        VideoView player = video.findViewById(R.id.video_view);
        TextView subtitle = video.findViewById(R.id.subtitle_txt);
        // 6000 ms is second six.
        player.seekTo(6000);
        Await.until(() -> {
            // Each poll advances the main looper's clock by 200 ms and runs whatever falls due,
            // then compares the line shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return text.equals(subtitle.getText().toString());
        });
    }
}
