/*
 * Answers the dialog shown when a price request fails without a response. Retry rebuilds the same
 * request from the captured PriceRequestCallback fields. Declining leaves the screen, except after
 * a discount check, where the earlier price remains usable.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class PriceRetryDialogListener implements ConfirmDialog2.BooleanResultCallback<Boolean> {

    final PriceRequestCallback callback;

    PriceRetryDialogListener(PriceRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            this.callback.activity.requestPrice(this.callback.packageId, this.callback.packagePurchase, this.callback.discountCode, this.callback.checkingDiscount);
        } else {
            if (!this.callback.checkingDiscount)
                this.callback.activity.onBackPressed();
        }
    }
}
