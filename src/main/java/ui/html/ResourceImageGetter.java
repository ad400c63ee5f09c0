package ui.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

/**
 * Resolves an img src as a drawable resource name, first in the app package and then in the
 * android package.
 */
public class ResourceImageGetter implements Html.ImageGetter {
	Context context;

	@Override
	@SuppressWarnings("deprecation")
	public Drawable getDrawable(String source) {
		int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

		if (id == 0) {
			// the drawable resource wasn't found in our package, maybe it is a stock android drawable?
			id = context.getResources().getIdentifier(source, "drawable", "android");
		}

		if (id == 0) {
			// prevent a crash if the resource still can't be found
			Log.e("HtmlTextView", "source could not be found: " + source);
			// Html substitutes its own placeholder image for null.
			return null;
		} else {
			Drawable d = context.getResources().getDrawable(id);
			// Without bounds the drawable would draw at zero size inside its ImageSpan.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}

	public ResourceImageGetter(Context c) {
		context = c;
	}
}
