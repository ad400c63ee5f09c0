/*
 * Re-exports two generated attribute arrays; the fields refer to the same array objects as
 * R.styleable, not to copies.
 */
package app.res.attrs;

import com.talsatra.dana.R;

/**
 * The attribute arrays the custom views read with obtainStyledAttributes. They are the ones aapt
 * builds from values/attrs.xml, whose attribute order gives the indexes the views read.
 */
public final class Styleable {

    public static final int[] MaterialRegular = R.styleable.MaterialRegular;

    public static final int[] CostView = R.styleable.CostView;

    private Styleable() {
    }
}
