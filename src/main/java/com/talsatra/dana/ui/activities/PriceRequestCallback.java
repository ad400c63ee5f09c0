/*
 * Handles one price request from PurchaseActivity and keeps all of its arguments, so the retry and
 * error dialogs can repeat the identical request. It shows the loading overlay at start, hides it
 * at finish, and sends failures, error responses and empty replies to dialogs. A successful price
 * is applied to the screen. When checkingDiscount is set, the reply's status decides between
 * applying the price with a confirmation and showing a discount error.
 */
package com.talsatra.dana.ui.activities;

import android.app.Dialog;
import android.view.View;

import com.talsatra.dana.data.model.purchase.Price;

import app.network.rest.client.ApiCallback;
import ui.dialog.MessageDialog;

import retrofit2.Response;

class PriceRequestCallback implements ApiCallback<Price> {
    final PurchaseActivity activity;
    final int packageId;
    final boolean packagePurchase;
    final String discountCode;
    /**
     * This is true only for requests made after the user submits a discount code. It makes
     * onSuccess check the status, and it stops a declined retry from leaving the screen.
     */
    final boolean checkingDiscount;

    PriceRequestCallback(PurchaseActivity activity, int packageId, boolean packagePurchase, String code, boolean checkingDiscount) {

        this.activity = activity;
        this.packageId = packageId;
        this.packagePurchase = packagePurchase;
        this.discountCode = code;
        this.checkingDiscount = checkingDiscount;
    }

    @Override
    public void onStart() {
        this.activity.purchaseLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        this.activity.showDismissDialog(new PriceRetryDialogListener(this));
    }

    @Override
    public void onError(Response error) {
        this.activity.showDismissDialog(new PriceErrorDialogListener(this));
    }

    @Override
    public void onFinish() {
        this.activity.purchaseLoading.setVisibility(View.GONE);
    }

    @Override
    public void onUnauthorized() {
        this.activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(Price response) {
        if (response != null) {
            if (!checkingDiscount)
                this.activity.applyPrice(response);
            else {
                // Only statuses 0 and 6 accept the code. Any other status goes to
                // showDiscountError, which picks its message from that value, and the previous
                // price stays on screen.
                if (response.getStatus() == 0 || response.getStatus() == 6) {
                    this.activity.applyPrice(response);
                    Dialog dialog = new MessageDialog(this.activity, "متوجه شدم", "کد تخفیف با موفقیت اعمال شد.");
                    if (!activity.isFinishing())
                        dialog.show();
                } else {
                    this.activity.showDiscountError(response.getStatus());
                }
            }
        } else {
            this.activity.showMessageDialog("عملیات با خطا مواجه شد، لطفا با واحد پشتیبانی تماس بگیرید.", new PriceDialogCloseListener(this));
        }
    }
}
