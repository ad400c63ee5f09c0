/*
 * Full-screen player that walks through a content list one item at a time. play() sets the
 * position and loads the path, the prepared listener hides the spinner and starts playback, and
 * the completion listener reports the item and then moves on or finishes. Subtitles are loaded
 * once, for item 0, and parsed into Cue objects by parseSrt. Between onResume and onPause a ticker
 * on the activity's handler shows the cue under the current playback time every 200 ms. position,
 * pausedAt, subtitles, selectedSubtitle and cues are state shared by all these callbacks.
 */
package com.talsatra.dana.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.talsatra.dana.R;
import com.talsatra.dana.data.database.repository.SubtitleTask;
import com.talsatra.dana.data.model.subtitle.Subtitle;
import com.talsatra.dana.data.model.video.ContentResult;
import com.talsatra.dana.data.rest.CourseServices;

import app.network.rest.client.ApiCallback;
import app.ui.selector.SelectorItem;
import app.ui.selector.SubtitlePopup;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Plays the content list of IntentKey from its first item on, streamed or (BooleanIntentKey) from
 * the downloaded files. The subtitles of the user content in ExtraIntentKey, the first item, come
 * from the server or from the ones stored with the download. A finished video that is not an
 * intro is reported passed, so the course screen shows the progress when it resumes.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private AppCompatTextView titleText;
    private AppCompatTextView subtitleText;
    private AppCompatImageView subtitleButton;
    private RelativeLayout loadingLayout;
    private List<ContentResult> contents;
    /**
     * Index into contents of the item being played. The completion and error listeners read it to
     * advance or to retry.
     */
    private int position;
    private int userContentId;
    private boolean offline;
    /**
     * Playback time in milliseconds, saved by onPause and restored by onResume. play() resets it
     * to 0 so a new item starts from its beginning, and 0 also means no seek.
     */
    private int pausedAt;
    /**
     * Subtitle choices for item 0 only. onSubtitlesLoaded replaces the whole list.
     */
    private final List<Subtitle> subtitles = new ArrayList<>();
    /**
     * Null means no subtitle. selectSubtitle's download callback also compares against it, to drop
     * text that arrives after another choice was made.
     */
    private Subtitle selectedSubtitle;
    /**
     * Parsed cues of the selected subtitle, in file order. showCue scans them from the start and
     * shows the first one that covers the time.
     */
    private final List<Cue> cues = new ArrayList<>();
    /**
     * Re-posts itself every 200 ms. onPause removes it and onResume posts it, so the loop runs
     * only while the screen is in the foreground.
     */
    private final Runnable subtitleTicker = new Runnable() {
        @Override
        public void run() {
            showCue(videoView.getCurrentPosition());
            getHandler().postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        videoView = findViewById(R.id.video_view);
        titleText = findViewById(R.id.video_title_txt);
        subtitleText = findViewById(R.id.subtitle_txt);
        subtitleButton = findViewById(R.id.subtitle_btn);
        loadingLayout = findViewById(R.id.video_loading);
        findViewById(R.id.video_back_btn).setOnClickListener(this);
        subtitleButton.setOnClickListener(this);

        // The list comes as a JSON string inside the JSON extra.
        String json = getIntentObject(String.class);
        // The anonymous TypeToken keeps the element type ContentResult for Gson. A null or empty
        // list leaves through onBackPressed before any listener is attached, so the listeners can
        // rely on a non-empty list.
        contents = json == null ? null : new Gson().<List<ContentResult>>fromJson(json,
                new TypeToken<List<ContentResult>>() {
                }.getType());
        if (contents == null || contents.size() == 0) {
            onBackPressed();
            return;
        }
        // Both extras fall back when absent: content id 0 and streamed mode.
        userContentId = getIntent().getIntExtra("ExtraIntentKey", 0);
        offline = getIntent().getBooleanExtra("BooleanIntentKey", false);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // This fires for every setVideoPath, including retries and next items, so each new item
        // starts by itself.
        videoView.setOnPreparedListener(mp -> {
            loadingLayout.setVisibility(View.GONE);
            videoView.start();
        });
        // The item is reported before advancing, so contents.get(position) is still the one that
        // just finished. Finishing the last item closes the activity.
        videoView.setOnCompletionListener(mp -> {
            reportPassed(contents.get(position));
            if (position + 1 < contents.size()) {
                play(position + 1);
            } else {
                finish();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no dialog of its own. A
        // retry replays the same position from its start.
        videoView.setOnErrorListener((mp, what, extra) -> {
            loadingLayout.setVisibility(View.GONE);
            showDismissDialog(retry -> {
                if (retry) {
                    play(position);
                } else {
                    onBackPressed();
                }
            });
            return true;
        });
        // When the first item is an intro, no subtitles are requested and the button stays hidden.
        if (!contents.get(0).isIntro()) {
            loadSubtitles();
        }
        play(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes where onPause left off. The guard skips the seek when nothing has been played
        // yet.
        if (videoView != null && pausedAt > 0) {
            videoView.seekTo(pausedAt);
        }
        getHandler().post(subtitleTicker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getHandler().removeCallbacks(subtitleTicker);
        if (videoView != null) {
            // The ticker is already removed at this point, so it cannot change the subtitle text
            // while playback is paused.
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_back_btn:
                onBackPressed();
                break;
            case R.id.subtitle_btn:
                showSubtitlePopup();
                break;
        }
    }

    private void play(int index) {
        position = index;
        pausedAt = 0;
        ContentResult content = contents.get(index);
        titleText.setText(content.getTitle());
        // The subtitles belong to the first item only.
        subtitleButton.setVisibility(index == 0 && subtitles.size() > 0 ? View.VISIBLE : View.GONE);
        // Moving past item 0 drops its cues. A retry of item 0 keeps them, so its subtitles
        // continue after the retry.
        if (index != 0) {
            cues.clear();
        }
        subtitleText.setText("");
        loadingLayout.setVisibility(View.VISIBLE);
        // getEncodedUrl is used in both streamed and offline mode. The prepared listener or the
        // error listener takes over from here.
        videoView.setVideoPath(content.getEncodedUrl());
    }

    private void reportPassed(ContentResult content) {
        // Intros and items already passed are skipped, so an item is submitted at most once while
        // this list is alive. The flag is set on the shared ContentResult before sending, whatever
        // the reply.
        if (content.isIntro() || content.isPassed()) {
            return;
        }
        content.setPassed(true);
        content.setScore(100);
        new CourseServices().submitContents(this, getToken(), Collections.singletonList(content),
                new ContentPassedCallback(this));
    }

    private void loadSubtitles() {
        // Offline, the subtitles come from storage by userContentId. A failed or empty load leaves
        // the button hidden.
        if (offline) {
            new SubtitleTask.Builder(this)
                    .withCourseContentId(userContentId)
                    .withLoadCallback(response -> {
                        if (response.getSuccess() && response.getData() != null) {
                            onSubtitlesLoaded(response.getData());
                        }
                    })
                    .build()
                    .load();
            return;
        }
        // Online failures and errors are ignored, so the video plays without subtitles. Only an
        // unauthorized reply logs the user out.
        new CourseServices().getSubtitles(this, getToken(), userContentId, new ApiCallback<List<Subtitle>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response<List<Subtitle>> error) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(List<Subtitle> result) {
                if (result == null) {
                    return;
                }
                // Only SubRip files are shown, as only those are downloaded with the content.
                List<Subtitle> srtSubtitles = new ArrayList<>();
                for (Subtitle subtitle : result) {
                    // The check ignores case: "a.SRT" is kept and "a.vtt" is dropped.
                    if (subtitle.getEscapedUrl().toLowerCase().endsWith(".srt")) {
                        srtSubtitles.add(subtitle);
                    }
                }
                onSubtitlesLoaded(srtSubtitles);
            }
        });
    }

    /**
     * Starts the subtitle of the language chosen last time, if there is one.
     */
    private void onSubtitlesLoaded(List<Subtitle> loaded) {
        subtitles.clear();
        subtitles.addAll(loaded);
        // Visibility is computed again because the load may finish after play(0) hid the button,
        // or after playback has moved past item 0.
        subtitleButton.setVisibility(position == 0 && subtitles.size() > 0 ? View.VISIBLE : View.GONE);
        String lang = getSessionManager().getSubtitleLang();
        for (Subtitle subtitle : subtitles) {
            // An empty stored language means no subtitle was chosen last time, so nothing starts.
            // The first matching subtitle wins.
            if (!lang.equals("") && subtitle.getLang().equals(lang)) {
                selectSubtitle(subtitle);
                break;
            }
        }
    }

    private void showSubtitlePopup() {
        List<SelectorItem<Subtitle>> items = new ArrayList<>();
        // The first entry has no value, so choosing it stores an empty language and clears the
        // subtitle.
        SelectorItem<Subtitle> none = new SelectorItem<>();
        none.setTitle("بدون زیرنویس");
        none.setSelected(selectedSubtitle == null);
        items.add(none);
        for (Subtitle subtitle : subtitles) {
            SelectorItem<Subtitle> item = new SelectorItem<>();
            item.setValue(subtitle);
            item.setTitle(subtitle.getName());
            // Compared by identity with the current choice to mark which entry is selected.
            item.setSelected(subtitle == selectedSubtitle);
            items.add(item);
        }
        SubtitlePopup popup = new SubtitlePopup(this);
        popup.withItems(items)
                .withListener((list, index) -> {
                    Subtitle subtitle = list.get(index).getValue();
                    // The choice is stored in the session, so the next video opens in the same
                    // language.
                    getSessionManager().setSubtitleLang(subtitle == null ? "" : subtitle.getLang());
                    selectSubtitle(subtitle);
                    popup.dismiss();
                })
                .build()
                .withWidth((int) (200 * getResources().getDisplayMetrics().density))
                .withOutsideTouchable(true)
                .withFocusable(true)
                .showBelow(subtitleButton);
    }

    private void selectSubtitle(Subtitle subtitle) {
        selectedSubtitle = subtitle;
        // Old cues and text are cleared at once, so the previous language never shows while the
        // new file downloads.
        cues.clear();
        subtitleText.setText("");
        if (subtitle == null) {
            return;
        }
        // A stored subtitle's url is the path of its downloaded file.
        String source = offline ? Uri.fromFile(new File(subtitle.getEscapedUrl())).toString()
                : subtitle.getEscapedUrl();
        // Read as UTF-8. The identity check throws away a reply for a subtitle that is no longer
        // selected, so quick switches cannot mix cues from two files.
        Ion.with(this).load(source).asString(Charset.forName("UTF-8")).setCallback((e, text) -> {
            if (e == null && text != null && subtitle == selectedSubtitle) {
                cues.addAll(parseSrt(text));
            }
        });
    }

    private void showCue(int millis) {
        // The interval is half-open: a cue from 1000 to 2500 shows at 1000 and is gone at 2500.
        // Html.fromHtml turns the "<br>" joins into line breaks.
        for (Cue cue : cues) {
            if (cue.start <= millis && millis < cue.end) {
                subtitleText.setText(Html.fromHtml(cue.text));
                return;
            }
        }
        subtitleText.setText("");
    }

    /**
     * Reads SubRip blocks: an index line, "00:00:01,000 --> 00:00:02,500" and the text lines.
     */
    static List<Cue> parseSrt(String text) {
        List<Cue> result = new ArrayList<>();
        // Removing carriage returns and the byte-order mark keeps Windows line endings and a
        // leading BOM from breaking the split. Blocks are split on blank lines, even ones that
        // contain spaces.
        String[] blocks = text.replace("\r", "").replace("\uFEFF", "").split("\n\\s*\n");
        for (String block : blocks) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                // The index line and anything else before the arrow line are skipped. Only the
                // first arrow line in a block counts, and the lines after it become the text,
                // joined by <br>.
                if (!lines[i].contains("-->")) {
                    continue;
                }
                String[] times = lines[i].split("-->");
                StringBuilder cueText = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    cueText.append(j > i + 1 ? "<br>" : "").append(lines[j]);
                }
                // A block whose times do not parse is left out.
                try {
                    // An arrow with nothing after it leaves times with one element. The resulting
                    // exception is caught here, so that block is dropped as well.
                    result.add(new Cue(srtMillis(times[0]), srtMillis(times[1]), cueText.toString()));
                } catch (RuntimeException e) {
                    Log.d("TAG", "bad subtitle time: " + lines[i]);
                }
                break;
            }
        }
        return result;
    }

    private static int srtMillis(String time) {
        // Example: "01:02:03,450" gives 1, 2, 3 and 450, so ((1*60+2)*60+3)*1000+450 = 3723450 ms.
        // A dot is accepted in place of the comma. With fewer than four parts this throws, and
        // parseSrt catches it.
        String[] parts = time.trim().split("[:,.]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + Integer.parseInt(parts[3]);
    }

    /**
     * One subtitle text with its start and end time in milliseconds.
     */
    static class Cue {
        /**
         * start is inclusive and end exclusive, both in milliseconds from the start of the video.
         * text may hold <br> and SubRip tags.
         */
        final int start;
        final int end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
