/*
 * Handles the reply to one certificate request made by MyCertificateActivity.loadCertificate. It
 * keeps the enroll id, course name and share flag so the retry dialogs can repeat the same call.
 * It shows the activity's loading overlay while the request runs and logs out on an unauthorized
 * reply. On success it either shares the returned text or opens the preview.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import app.network.rest.client.ApiCallback;
import retrofit2.Response;

class CertificateLoadCallback implements ApiCallback<String> {
    final MyCertificateActivity activity;
    final int enrollId;
    final String courseName;
    final boolean share;

    CertificateLoadCallback(MyCertificateActivity activity, int enrollId, String courseName, boolean share) {
        this.activity = activity;
        this.enrollId = enrollId;
        this.courseName = courseName;
        this.share = share;
    }

    @Override
    public void onStart() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new RetryAfterError(this));
    }

    @Override
    public void onError(Response<String> error) {
        activity.showDismissDialog(new RetryAfterLogin(this));
    }

    @Override
    public void onFinish() {
        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(String data) {
        // A null body is dropped with no dialog and no preview.
        if (data == null) return;
        if (share) {
            activity.shareText(data);
        } else {
            activity.showPreview(data, courseName);
        }
    }
}
