/*
 * onFinishInflate picks the back control once the XML children exist, and every tap is forwarded
 * to one listener. Title visibility is driven by a scroll listener that compares screen positions
 * through one shared two-int buffer. setTitleHidden calls the Toolbar only when the state really
 * changes, and the overriding setTitle keeps the latest title so it can be shown again.
 */
package com.talsatra.dana.ui.components.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.talsatra.dana.R;

/**
 * Toolbar of the detail and list screens: a back button and a title. A back view with id
 * toolbar_back_btn_view given inside the toolbar in XML is used as the back button; without one
 * the toolbar shows its navigation icon. Once a scroll view is attached, the title is hidden while
 * the content's own title label is on screen and shown when the label has scrolled under the
 * toolbar.
 */
public class HideableToolbar extends Toolbar implements View.OnClickListener {
    private HideableBackListener backListener;
    private CharSequence title;
    private boolean titleHidden;
    /**
     * Reused for both screen-position reads, so scroll events allocate nothing. It holds x and
     * then y.
     */
    private final int[] screenLocation = new int[2];

    public HideableToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children declared in XML exist only after inflation finishes, so this lookup cannot run
        // in the constructor.
        super.onFinishInflate();

        View backButtonView = findViewById(R.id.toolbar_back_btn_view);
        if (backButtonView != null) {
            backButtonView.setOnClickListener(this);
        } else {
            // Without an XML back view, the AppCompat back arrow becomes the navigation icon and
            // routes through the same onClick.
            setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            setNavigationOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (backListener != null) {
            backListener.onBackButtonClick();
        }
    }

    public void setOnBackButtonClickListener(HideableBackListener listener) {
        backListener = listener;
    }

    /**
     * The title is kept while it is hidden, and shown once the scroll brings it back.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(titleHidden ? null : title);
    }

    /**
     * The title shows only while the bottom of titleSource is above the bottom of this toolbar,
     * i.e. while the label itself has scrolled out of sight.
     */
    public void attachScrollView(ScrollView scrollView, final AppCompatTextView titleSource) {
        // The title is hidden at once, so it does not flash before the first scroll event. Each
        // call adds another listener.
        setTitleHidden(true);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Example: a toolbar at y 50 with height 56 has its bottom at 106. A label at y 80
                // with height 40 ends at 120, which is below 106, so the title stays hidden. Once
                // scrolling brings the label's bottom to 100, the title shows.
                getLocationOnScreen(screenLocation);
                int toolbarBottom = screenLocation[1] + getHeight();

                titleSource.getLocationOnScreen(screenLocation);
                int labelBottom = screenLocation[1] + titleSource.getHeight();

                setTitleHidden(labelBottom > toolbarBottom);
            }
        });
    }

    private void setTitleHidden(boolean hidden) {
        // Skipping unchanged states keeps scroll events from setting the title again on every
        // frame.
        if (hidden == titleHidden) {
            return;
        }

        titleHidden = hidden;
        super.setTitle(hidden ? null : title);
    }

    public interface HideableBackListener {
        void onBackButtonClick();
    }

    /**
     * The same listener under the name some screens implement.
     */
    public interface OnHideableBackClickListener extends HideableBackListener {
    }
}
