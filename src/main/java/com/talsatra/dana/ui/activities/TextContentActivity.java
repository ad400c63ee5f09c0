/*
 * Reads a JSON list of contents from the intent, keeps only its first entry, downloads that
 * entry's text as UTF-8 and renders it as HTML into a text target. The text must render before
 * progress is reported, so a failed download never marks the content passed. The retry dialog
 * repeats the download until it succeeds or the user leaves.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.video.ContentResult;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.utilities.FormatUtils;

import app.network.rest.client.ApiCallback;
import ui.html.TextTarget;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;


/**
 * Shows the HTML text content of the one-item list in IntentKey, fetched from its url. Once the
 * text is shown, the content is reported passed, as a downloaded article is.
 */
public class TextContentActivity extends BaseActivity implements View.OnClickListener {

    private TextTarget contentText;
    private RelativeLayout loadingLayout;
    /**
     * The first content of the intent list; its passed flag guards the one-time report.
     */
    private ContentResult content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content);
        contentText = findViewById(R.id.content_txt);
        loadingLayout = findViewById(R.id.text_content_loading);
        AppCompatTextView titleText = findViewById(R.id.text_content_title);
        findViewById(R.id.text_content_back_btn).setOnClickListener(this);

        // The list comes as a JSON string inside the JSON extra.
        String json = getIntentObject(String.class);
        List<ContentResult> contents = json == null ? null : new Gson().<List<ContentResult>>fromJson(json,
                new TypeToken<List<ContentResult>>() {
                }.getType());
        // A null extra, a null parse result or an empty list all close the screen at once.
        if (contents == null || contents.size() == 0) {
            onBackPressed();
            return;
        }
        content = contents.get(0);
        titleText.setText(content.getTitle());
        loadText();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_content_back_btn) {
            onBackPressed();
        }
    }

    private void loadText() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The charset is forced so the body is decoded as UTF-8 whatever the response headers say.
        Ion.with(this).load(content.getEncodedUrl()).asString(Charset.forName("UTF-8")).setCallback((e, text) -> {
            // The screen may be closing by the time the download returns; in that case the
            // callback touches no views.
            if (isFinishing()) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (e != null || text == null) {
                showDismissDialog(retry -> {
                    if (retry) {
                        loadText();
                    } else {
                        onBackPressed();
                    }
                });
                return;
            }
            FormatUtils.setTextOnTarget(text, contentText);
            reportPassed();
        });
    }

    private void reportPassed() {
        // Content that is already passed is not sent again. Setting the flag before the call also
        // keeps a later successful load on this screen from submitting a second time.
        if (content.isPassed()) {
            return;
        }
        content.setPassed(true);
        new CourseServices().submitContents(this, getToken(), Collections.singletonList(content),
                new ContentPassedCallback(this));
    }
}
