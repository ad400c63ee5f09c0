package net.melsafen.jhub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.melsafen.jhub.R;

/** Stand-in for the payment SDK's dialog helper (net.melsafen.jhub.util.DialogUtil). */
public class DialogUtil {

    /** A message with an OK button; the listener runs when it is closed either way. */
    public static void showMessage(Activity activity, String message,
            DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.CH_SDK_ok, null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
