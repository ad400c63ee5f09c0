/*
 * Measures text that may hold spans and recovers when the normal measure throws
 * IndexOutOfBoundsException. It then copies the text, inserts spaces beside span edges one span at
 * a time until a measure passes, and afterwards takes each added space back out while measuring
 * still succeeds. If no spacing helps, it measures the plain string, dropping every span. Each
 * attempt replaces the view's text, so what remains shown is the version measured last.
 */
package ui.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.talsatra.dana.ui.components.textview.CustomTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpanAwareTextView extends CustomTextView {
    public SpanAwareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanAwareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Spaces accumulate: a failing attempt keeps its spaces while the next span gets its own, and
     * the first passing measure returns the spans that received a space before or after.
     */
    private LayoutResult tryInsertSpaces(SpannableStringBuilder ssb, int widthMeasureSpec, int heightMeasureSpec) {
        Object[] spans = ssb.getSpans(0, ssb.length(), Object.class);
        List<Object> leadingSpans = new ArrayList<>(spans.length);
        List<Object> trailingSpans = new ArrayList<>(spans.length);
        for (Object span : spans) {
            int start = ssb.getSpanStart(span);
            // start - 1 is -1 for a span at index 0, which needsSpace counts as needing a space.
            if (needsSpace(ssb, start - 1)) {
                ssb.insert(start, " ");
                leadingSpans.add(span);
            }
            int end = ssb.getSpanEnd(span);
            if (needsSpace(ssb, end)) {
                ssb.insert(end, " ");
                trailingSpans.add(span);
            }
            try {
                applyAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
                return LayoutResult.of(leadingSpans, trailingSpans);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return LayoutResult.failure();
    }

    private void measureText(int widthMeasureSpec, int heightMeasureSpec) {
        applyAndMeasure(getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    private void measureSpanned(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            measureText(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The copy lets spaces be inserted without touching the text object the view already
            // holds.
            measureWithSpacing(new SpannableStringBuilder(text), widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureWithSpacing(SpannableStringBuilder ssb, int widthMeasureSpec, int heightMeasureSpec) {
        System.currentTimeMillis();
        LayoutResult result = tryInsertSpaces(ssb, widthMeasureSpec, heightMeasureSpec);
        if (result.success) {
            removeInsertedSpaces(widthMeasureSpec, heightMeasureSpec, ssb, result);
        } else {
            measureText(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Out-of-range positions count as needing a space; in "ab" with a span over 0..2, both -1 and
     * 2 qualify.
     */
    private boolean needsSpace(CharSequence text, int idx) {
        if (idx < 0 || idx >= text.length()) {
            return true;
        }
        return text.charAt(idx) != ' ';
    }

    @SuppressLint("WrongCall")
    private void removeInsertedSpaces(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder ssb, LayoutResult result) {
        // Each trailing space is removed and kept out only if the re-measure passes; otherwise it
        // goes back at the same index.
        for (Object span : result.trailingSpans) {
            int end = ssb.getSpanEnd(span);
            ssb.delete(end, end + 1);
            try {
                applyAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                ssb.insert(end, " ");
            }
        }

        // set when the last removal attempt failed, or when nothing was tried
        boolean needsReset = true;
        Iterator<Object> iterator = result.leadingSpans.iterator();
        while (iterator.hasNext()) {
            int start = ssb.getSpanStart(iterator.next());
            ssb.delete(start - 1, start);
            try {
                applyAndMeasure(ssb, widthMeasureSpec, heightMeasureSpec);
                needsReset = false;
            } catch (IndexOutOfBoundsException e) {
                ssb.insert(start - 1, " ");
                needsReset = true;
            }
        }

        // After a successful last removal the view already holds the builder's text with a fresh
        // measure; otherwise it is set and measured once more.
        if (needsReset) {
            setText(ssb);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * WrongCall is suppressed because onMeasure is invoked directly to measure each candidate
     * text.
     */
    @SuppressLint("WrongCall")
    private void applyAndMeasure(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
        setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only IndexOutOfBoundsException triggers the span workaround; other exceptions propagate.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // Insert a space in the hope that it will avoid the crash...
            measureSpanned(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The span lists are null on failure, so they are read only when success is true.
     */
    private static class LayoutResult {
        public final boolean success;
        public final List<Object> leadingSpans;
        public final List<Object> trailingSpans;

        private LayoutResult(boolean success, List<Object> leadingSpans, List<Object> trailingSpans) {
            this.success = success;
            this.leadingSpans = leadingSpans;
            this.trailingSpans = trailingSpans;
        }

        public static LayoutResult of(List<Object> leadingSpans, List<Object> trailingSpans) {
            return new LayoutResult(true, leadingSpans, trailingSpans);
        }

        public static LayoutResult failure() {
            return new LayoutResult(false, null, null);
        }
    }
}
