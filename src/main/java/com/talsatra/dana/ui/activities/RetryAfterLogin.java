/*
 * Dialog callback used when a certificate request gets an error response. A positive answer
 * repeats loadCertificate with the saved enroll id, course name and share flag.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class RetryAfterLogin implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final CertificateLoadCallback callback;

    RetryAfterLogin(CertificateLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadCertificate(callback.enrollId, callback.courseName, callback.share);
        }
    }
}
