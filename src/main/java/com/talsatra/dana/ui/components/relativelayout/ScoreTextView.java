/*
 * Compound view that inflates its layout into itself and exposes the score label and the star
 * image. The float setter formats the value through FormatUtils and then takes the same path as
 * the string setter.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.utilities.FormatUtils;

/**
 * Rating badge: a star and the score beside it.
 */
public class ScoreTextView extends RelativeLayout {
    private AppCompatTextView scoreText;
    private AppCompatImageView starImage;

    /**
     * Only this two-argument constructor exists, so the view is built from layout XML. The child
     * views are looked up once here, and the getters hand them to callers that restyle them.
     */
    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_score_text, this, true);
        scoreText = findViewById(R.id.score_txt);
        starImage = findViewById(R.id.star_img);
    }

    public void setScoreText(float score) {
        setScoreText(FormatUtils.formatFloatValue(score));
    }

    public void setScoreText(String score) {
        scoreText.setText(score);
    }

    public AppCompatTextView getText() {
        return scoreText;
    }

    public AppCompatImageView getStarImg() {
        return starImage;
    }
}
