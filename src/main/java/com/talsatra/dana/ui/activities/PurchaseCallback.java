/*
 * Handles the reply to a purchase request from PurchaseActivity. It toggles the loading overlay
 * around the call and logs out on an unauthorized reply. Failures and error responses open dialogs
 * that can repeat the purchase with the same flag. Status 6 finishes the screen with RESULT_OK.
 * Any other status opens the payment URL in a browser, and handlePaymentResult deals with the
 * return.
 */
package com.talsatra.dana.ui.activities;

import android.app.Activity;
import android.view.View;

import com.talsatra.dana.data.model.purchase.Price;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

class PurchaseCallback implements ApiCallback<Price> {
    final PurchaseActivity activity;
    final boolean packagePurchase;

    PurchaseCallback(PurchaseActivity activity, boolean packagePurchase) {
        this.activity = activity;
        this.packagePurchase = packagePurchase;
    }

    @Override
    public void onStart() {
        this.activity.purchaseLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        this.activity.showDismissDialog(new PurchaseRetryDialogListener(this));
    }

    @Override
    public void onError(Response error) {
        this.activity.showDismissDialog(new PurchaseErrorDialogListener(this));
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
        // A null reply is ignored: no dialog is shown and the screen stays as it is.
        if (response != null) {
            if (response.getStatus() == 6) {
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else {
                this.activity.openUrlInBrowser(response.getPaymentUrl());
            }
        }
    }
}
