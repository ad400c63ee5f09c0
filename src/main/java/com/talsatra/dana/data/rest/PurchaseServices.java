/*
 * Requests prices and purchase or subscription histories through the authorized PurchaseApi proxy.
 * Each of the two code-taking price lookups chooses between a plain endpoint and a with-code
 * endpoint, so an empty code never reaches the server as a parameter.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import com.talsatra.dana.data.model.purchase.PackagePurchaseBody;
import com.talsatra.dana.data.model.purchase.Price;
import com.talsatra.dana.data.model.purchase.PurchaseHistory;
import com.talsatra.dana.data.model.purchase.SubscriptionHistory;

import app.network.rest.client.ApiCallback;

import java.util.List;

import retrofit2.Call;

public class PurchaseServices extends BaseRestServices {

    public void getPackagePrice(Context context, String token, PackagePurchaseBody body, ApiCallback<Price> callback) {
        enqueueAuthorized(getPurchaseApi(context).getPackagePrice(token, body), callback);
    }

    /**
     * Takes the same body as getPackagePrice; only the endpoint differs.
     */
    public void getPackageRenewPrice(Context context, String token, PackagePurchaseBody body, ApiCallback<Price> callback) {
        enqueueAuthorized(getPurchaseApi(context).getPackageRenewPrice(token, body), callback);
    }

    public void getPurchaseHistory(Context context, String token, ApiCallback<List<PurchaseHistory>> callback) {
        enqueueAuthorized(getPurchaseApi(context).getPurchaseHistory(token), callback);
    }

    public void getSubscriptionHistory(Context context, String token, ApiCallback<List<SubscriptionHistory>> callback) {
        enqueueAuthorized(getPurchaseApi(context).getSubscriptionHistory(token), callback);
    }

    public void getCoursePrice(Context context, String token, int id, String discountCode, ApiCallback<Price> callback) {
        // Null and "" both select the endpoint without a code; any other string, even a single
        // space, goes to the with-code endpoint.
        Call<Price> call = (discountCode == null || discountCode.equals("")) ? getPurchaseApi(context).getCoursePrice(token, id)
                : getPurchaseApi(context).getCoursePriceWithCode(token, id, discountCode);
        enqueueAuthorized(call, callback);
    }

    public void getPriceWithCode(Context context, String token, int id, String code, ApiCallback<Price> callback) {
        // Same rule as getCoursePrice, applied to the general price endpoints.
        Call<Price> call = (code == null || code.equals("")) ? getPurchaseApi(context).getPrice(token, id)
                : getPurchaseApi(context).getPriceWithCode(token, id, code);
        enqueueAuthorized(call, callback);
    }
}
