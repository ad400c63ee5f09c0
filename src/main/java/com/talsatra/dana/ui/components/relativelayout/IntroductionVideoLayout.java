/*
 * A video-preview header whose root height is set from the display width when the view is built. A
 * tap on the play button goes to the registered listener, and setHasVideo hides that button, which
 * also stops any tap from reaching the listener. Callers load the preview picture through
 * getImage.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.talsatra.dana.R;
import com.joooonho.SelectableRoundedImageView;

public class IntroductionVideoLayout extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout introductionVideoRoot;
    private SelectableRoundedImageView introductionVideoImg;
    private AppCompatImageView playButton;
    private OnVideoClickListener videoClickListener;

    public IntroductionVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    private void adjustHeight(Context context) {
        RelativeLayout.LayoutParams params = (LayoutParams) introductionVideoRoot.getLayoutParams();
        // Height is width / 1.5, a 3:2 frame; for example, a 1080 px wide display gives a height
        // of 720.
        params.height = (int) (getDisplayMetrics(context).widthPixels / 1.5);

        introductionVideoRoot.setLayoutParams(params);
    }

    /**
     * The context must be an Activity for this cast, or construction fails with a
     * ClassCastException.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_course_preview_introduction_video, this, true);

        introductionVideoRoot = findViewById(R.id.introduction_video_root);
        introductionVideoImg = findViewById(R.id.introduction_video_img);
        playButton = findViewById(R.id.play_btn);

        playButton.setOnClickListener(this);

        // Runs after the lookups because it rewrites the root's layout params.
        adjustHeight(context);
    }

    /**
     * The image view is handed out so that callers can load the preview picture into it.
     */
    public SelectableRoundedImageView getImage() {
        return introductionVideoImg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn :
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick();
                }
                break;
        }
    }

    /**
     * Only the button's visibility changes; the listener stays registered.
     */
    public void setHasVideo(boolean has) {
        playButton.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }
}
