package ui.html;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

public class TextTarget extends SpanAwareTextView {

	public TextTarget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The font asset is loaded on every construction. A missing file makes createFromAsset
		// throw.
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
		// Markup that throws while parsing is replaced with a fixed message instead of crashing
		// the view.
		try {
			setText(Html.fromHtml(data, imgGetter, new HtmlTagHandler()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			setText("خطا در نمایش متن، در صورت تکرار با پشتیبانی تماس بگیرید.");
		}
		// Without LinkMovementMethod, link spans render but cannot be tapped.
		setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(this, Linkify.WEB_URLS);
	}
}
