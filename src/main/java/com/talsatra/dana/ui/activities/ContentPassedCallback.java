/*
 * Logs each outcome of the request under the tag TAG and does nothing on start or finish. Only a
 * 401 acts, sending the user through the activity's logoutAndRedirect.
 */
package com.talsatra.dana.ui.activities;

import android.util.Log;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

/**
 * Result of reporting a finished content as passed (submitContents) from a content screen: as in
 * CourseSessionActivity, only a lost session changes the screen.
 */
class ContentPassedCallback implements ApiCallback<String> {
    /**
     * Kept so that onUnauthorized can reach the screen that made the request.
     */
    private final BaseActivity activity;

    ContentPassedCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        Log.d("TAG", "success");
    }

    @Override
    public void onError(Response<String> response) {
        Log.d("TAG", "onError");
    }

    @Override
    public void onFailure() {
        Log.d("TAG", "onFailure");
    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onFinish() {
    }
}
