/*
 * Runs when the notice about an empty price reply is dismissed. It sets a cancelled result on the
 * purchase screen and then triggers its back navigation, which leaves the screen.
 */
package com.talsatra.dana.ui.activities;

import android.app.Activity;

import ui.dialog.MessageDialog;

class PriceDialogCloseListener implements MessageDialog.DialogDismissCallback {

    final PriceRequestCallback callback;

    PriceDialogCloseListener(PriceRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        this.callback.activity.setResult(Activity.RESULT_CANCELED);
        this.callback.activity.onBackPressed();
    }
}
