/*
 * Answers the dialog shown after a purchase request fails without a response. A true result
 * repeats requestPurchase with the stored packagePurchase flag, and false does nothing.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class PurchaseRetryDialogListener implements ConfirmDialog2.BooleanResultCallback<Boolean> {

    final PurchaseCallback callback;

    PurchaseRetryDialogListener(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result)
            this.callback.activity.requestPurchase(this.callback.packagePurchase);
    }
}
