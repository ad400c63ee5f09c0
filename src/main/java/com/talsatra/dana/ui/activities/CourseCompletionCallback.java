/*
 * Every hook is empty, onUnauthorized included, so the request gives no feedback. Unlike
 * ContentPassedCallback, a 401 here does not log the user out.
 */
package com.talsatra.dana.ui.activities;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

/**
 * Result of sending the FCM device token from sendFcmToken. As in logoutAndRedirect, no outcome
 * changes the screen.
 */
class CourseCompletionCallback implements ApiCallback<Integer> {
    final BaseActivity activity;

    CourseCompletionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Integer result) {
    }

    @Override
    public void onError(Response<Integer> response) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onUnauthorized() {
    }

    @Override
    public void onFinish() {
    }
}
