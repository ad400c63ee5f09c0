/*
 * Renders an HTML string in a text view using a font loaded from the assets, an image getter and
 * the custom tag handler. It then turns plain web addresses into links while keeping the links
 * that came from anchor tags.
 */
package ui.html;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;

public class TextTarget extends SpanAwareTextView {

	public TextTarget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));
	}

	public TextTarget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));
	}

	public void setHtmlText(String data, boolean localImage) {
		Html.ImageGetter imgGetter = localImage ?
				new ResourceImageGetter(getContext()) :
				new RemoteImageGetter(this, getContext());
		// A RuntimeException while parsing is caught and the view shows a fixed error message
		// instead.
		try {
			setText(Html.fromHtml(data, imgGetter, new HtmlTagHandler()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			setText("خطا در نمایش متن، در صورت تکرار با پشتیبانی تماس بگیرید.");
		}
		setMovementMethod(LinkMovementMethod.getInstance());
		// Linkify.addLinks removes URLSpans already present before adding its own, so anchor spans
		// are recorded here with their positions and flags first.
		Spanned before = getText() instanceof Spanned ? (Spanned) getText() : null;
		URLSpan[] htmlLinks = before == null ? new URLSpan[0] : before.getSpans(0, before.length(), URLSpan.class);
		int[] starts = new int[htmlLinks.length];
		int[] ends = new int[htmlLinks.length];
		int[] flags = new int[htmlLinks.length];
		for (int i = 0; i < htmlLinks.length; i++) {
			starts[i] = before.getSpanStart(htmlLinks[i]);
			ends[i] = before.getSpanEnd(htmlLinks[i]);
			flags[i] = before.getSpanFlags(htmlLinks[i]);
		}
		Linkify.addLinks(this, Linkify.WEB_URLS);
		if (getText() instanceof Spannable) {
			Spannable after = (Spannable) getText();
			for (int i = 0; i < htmlLinks.length; i++) {
				// A negative start means Linkify detached the span; it is restored at its recorded
				// range, e.g. an anchor over 0..4 returns to 0..4.
				if (after.getSpanStart(htmlLinks[i]) < 0) {
					after.setSpan(htmlLinks[i], starts[i], ends[i], flags[i]);
				}
			}
		}
	}
}
