/*
 * Splits text into pages that each fit a given height: the constructor lays the whole text out
 * once in a StaticLayout at the given width, then walks its lines and cuts a page just before the
 * first line whose bottom falls below the current page's bottom edge. Pages are computed once and
 * only read back afterwards.
 */
package com.talsatra.dana.data.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class TextPaginator {

  private final CharSequence text;
  private final int width;
  private final int height;
  private final TextPaint paint;
  private final float spacingMultiplier;
  private final float spacingAdd;
  private final boolean includePad;
  private final List<CharSequence> pages;

  public TextPaginator(CharSequence text, int width, int height, TextPaint paint, float spacingMult, float spacingAdd, boolean includePad) {

    this.text = text;
    this.width = width;
    this.height = height;
    this.paint = paint;
    this.spacingMultiplier = spacingMult;
    this.spacingAdd = spacingAdd;
    this.includePad = includePad;
    pages = new ArrayList<>();

    paginate();
  }

  private void addPage(CharSequence page) {
    pages.add(page);
  }

  private void paginate() {
    StaticLayout staticLayout = new StaticLayout(text, paint, width,
            Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, includePad);

    int linesCount = staticLayout.getLineCount();
    CharSequence text = staticLayout.getText();
    int pageBottom = height;

    int index = 0;
    for (int i = 0; i < linesCount; i++) {
      if (pageBottom < staticLayout.getLineBottom(i)) {
        addPage(text.subSequence(index, staticLayout.getLineStart(i)));
        index = staticLayout.getLineStart(i);
        pageBottom = staticLayout.getLineTop(i) + height;
      }

      // On the last line the text from the last cut to that line's end is added as the final page,
      // whether or not a cut also happened on this line.
      if (i == linesCount - 1) {
        addPage(text.subSequence(index, staticLayout.getLineEnd(i)));
      }
    }
  }

  public int getPageCount() {
    return pages.size();
  }

  public CharSequence getPage(int position) {
    // Out-of-range positions return null rather than throwing.
    if (position >= 0 && position < pages.size()) {
      return pages.get(position);
    } else {
      return null;
    }
  }
}
