/*
 * Scales each page within one width of the centre by 1 - |position|, never below 0.85, and maps
 * that scale linearly onto an alpha from 0.5 to 1. At position 0.1 the scale is 0.9 and the alpha
 * is 0.5 + 0.05/0.15 x 0.5, about 0.67; from |position| 0.15 outward both stay at their minimums.
 */
package app.core.common.ui.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the special-offer pages as they move away from the centre of the pager.
 */
public class OffersPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one width away are off screen and are left as they are.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
