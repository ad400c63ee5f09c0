/*
 * Span that applies one stored Typeface in both the draw and measure passes, so measured and drawn
 * widths agree, and imitates with fake bold or a skew any bold or italic the paint's previous
 * typeface had but the new one lacks.
 */
package com.talsatra.dana.data.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontSpan extends TypefaceSpan {
  private final Typeface typeface;

  public FontSpan(final String family, final Typeface type) {
    super(family);
    this.typeface = type;
  }

  private static void applyTypeface(final Paint paint, final Typeface tf) {
    final Typeface old = paint.getTypeface();
    final int oldStyle;
    // A paint without a typeface counts as style 0, so nothing is faked.
    if (old == null) oldStyle = 0;
    else {
      oldStyle = old.getStyle();
    }

    // fake holds styles on the old typeface missing from the new: old BOLD_ITALIC (3) with new
    // ITALIC (2) gives 3 & ~2 = 1, fake bold only.
    final int fake = oldStyle & ~tf.getStyle();
    if ((fake & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }

    if ((fake & Typeface.ITALIC) != 0) {
      paint.setTextSkewX(-0.25f);
    }

    paint.setTypeface(tf);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    applyTypeface(ds, this.typeface);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    applyTypeface(paint, this.typeface);
  }
}
