package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for com.rd.PageIndicatorView (not served here): one dot per page of the ViewPager it is
 * given, the current page's dot marked, following page and adapter changes.
 */
public class PageIndicatorView extends View {

    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewPager pager;
    private PagerAdapter adapter;
    private int count;
    private int selected;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            update();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            watch(newAdapter);
            update();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * The attributes in attrs are passed to View only, so the dot radius and spacing are always 3
     * and 8 dp, while the library's PageIndicatorView reads its radius, padding and colours from
     * its own XML attributes.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.removeOnAdapterChangeListener(adapterListener);
        }
        pager = viewPager;
        watch(viewPager != null ? viewPager.getAdapter() : null);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            viewPager.addOnAdapterChangeListener(adapterListener);
        }
        update();
    }

    private void watch(PagerAdapter newAdapter) {
        if (adapter != null)
            adapter.unregisterDataSetObserver(adapterObserver);
        adapter = newAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(adapterObserver);
    }

    private void update() {
        count = adapter != null ? adapter.getCount() : 0;
        selected = pager != null ? Math.min(pager.getCurrentItem(), Math.max(0, count - 1)) : 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            int page = rtl ? count - 1 - i : i;
            dot.setColor(page == selected ? 0xFF616161 : 0xFFBDBDBD);
            canvas.drawCircle(x, y, page == selected ? radius * 1.3f : radius, dot);
            x += 2 * radius + spacing;
        }
    }
}
