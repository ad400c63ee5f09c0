package net.melsafen.jhub.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the payment SDK's HTML text view (net.melsafen.jhub.view.CHSDKHtmlTextView): a
 * TextView that shows a String given to it as simple HTML.
 */
public class CHSDKHtmlTextView extends TextView {

    public CHSDKHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        super.setText(html == null ? "" : Html.fromHtml(html));
    }
}
