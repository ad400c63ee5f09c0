/*
 * Toolbar that inflates its own back and action views and forwards taps to two optional listeners.
 * Enabling and loading are independent: setActionButtonEnable dims the icon and disables the
 * clickable container, while showLoading swaps the icon for the progress bar and makes onClick
 * ignore action taps.
 */
package com.talsatra.dana.ui.components.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.talsatra.dana.R;

/**
 * Toolbar of the form screens: a back button and one action (submit) button. The form enables the
 * action button while its input is complete, and a progress circle takes the button's place while
 * the form is being sent.
 */
public class ActionToolbar extends Toolbar implements View.OnClickListener {
    private View actionButtonView;
    private AppCompatImageView actionButton;
    private ProgressBar loadingProgress;
    private boolean loading;
    private OnBackButtonClickListener backListener;
    private OnActionButtonClickListener actionListener;

    public ActionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_action_toolbar, this);
        actionButtonView = findViewById(R.id.action_btn_view);
        actionButton = findViewById(R.id.action_btn);
        loadingProgress = findViewById(R.id.action_progress);

        findViewById(R.id.toolbar_back_btn_view).setOnClickListener(this);
        actionButtonView.setOnClickListener(this);
    }

    public void setActionButtonEnable(boolean enable) {
        actionButtonView.setEnabled(enable);
        // A disabled button shows its icon at 40% opacity. The container, not the icon, holds the
        // click listener, so disabling the container is what stops taps.
        actionButton.setAlpha(enable ? 1f : 0.4f);
    }

    /**
     * While loading, the action button is hidden behind the progress circle and taps on it are
     * ignored, so a form is not sent twice.
     */
    public void showLoading(boolean loading) {
        this.loading = loading;
        loadingProgress.setVisibility(loading ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the progress
        // shows.
        actionButton.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id. Without a listener, a tap does nothing.
        switch (v.getId()) {
            case R.id.toolbar_back_btn_view:
                if (backListener != null) backListener.onBackButtonClick();
                break;
            case R.id.action_btn_view:
                if (!loading && actionListener != null) actionListener.onActionButtonClick();
                break;
        }
    }

    /**
     * Each slot holds one listener: a new one replaces the old, and null removes it.
     */
    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        backListener = listener;
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        actionListener = listener;
    }

    public interface OnBackButtonClickListener {
        void onBackButtonClick();
    }

    public interface OnActionButtonClickListener {
        void onActionButtonClick();
    }
}
