/*
 * Toolbar that inflates a title label and a close button. The close view is the only one given
 * this click listener, so onClick forwards every call to the close listener without checking which
 * view was tapped.
 */
package com.talsatra.dana.ui.components.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.talsatra.dana.R;

/**
 * Toolbar of the exam, survey and purchase screens: a title and a close button.
 */
public class ExamToolbar extends Toolbar implements View.OnClickListener {
    private AppCompatTextView titleText;
    private ToolbarCloseListener closeListener;

    public ExamToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_exam_toolbar, this);
        titleText = findViewById(R.id.toolbar_title_txt);
        findViewById(R.id.toolbar_close_btn_view).setOnClickListener(this);
    }

    /**
     * The text goes to the inflated label, not to the Toolbar's own title.
     */
    public void setToolbarTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Replaces any earlier listener. With null, a tap does nothing.
     */
    public void setOnToolbarCloseButtonClickListener(ToolbarCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (closeListener != null) {
            closeListener.onToolbarCloseClick();
        }
    }

    public interface ToolbarCloseListener {
        void onToolbarCloseClick();
    }
}
