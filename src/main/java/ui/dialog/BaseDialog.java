/*
 * A Dialog subclass with no behavior of its own. Its two constructors pass the context, and
 * optionally a theme resource, straight to Dialog.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs. Each subclass picks its own layout and window look in onCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
