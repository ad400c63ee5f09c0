/*
 * Relays upload events from UserServices back to CropperActivity. It shows the loading overlay
 * between onStart and onFinish, logs the user out on an unauthorized response, and on a failure or
 * an error shows an OK dialog whose callback resends the same encoded image.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.MainResultModel;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

class UploadCallback implements ApiCallback<MainResultModel>
{
    final CropperActivity activity;
    final String encodedImage;

    UploadCallback(CropperActivity activity, String encodedImage)
    {
        this.activity    = activity;
        this.encodedImage = encodedImage;
    }

    @Override
    public void onStart()
    {
        activity.uploadLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure()
    {
        activity.showOkDialog("به روز رسانی با خطا مواجه شد", new RetryOnServerError(this));
    }

    @Override
    public void onError(Response error)
    {
        // onFailure and onError differ only in which retry class they pass; both resend
        // encodedImage.
        activity.showOkDialog("به روز رسانی با خطا مواجه شد", new RetryOnNetworkError(this));
    }

    @Override
    public void onFinish()
    {
        activity.uploadLoading.setVisibility(View.GONE);
    }

    @Override
    public void onUnauthorized()
    {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(MainResultModel mainResultModel)
    {
        // Any success response finishes the activity, even one reporting that the update failed,
        // whose message is shown as a toast first.
        if (!mainResultModel.isSuccessful())
        {
            activity.showToast(mainResultModel.getMessage());
        }
        activity.finish();
    }
}
