/*
 * Handles the answer to the error-response dialog of the FAQ request: a positive answer calls
 * loadFaqs again for the same course id.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class FaqErrorRetryListener implements BooleanResultCallback<Boolean> {

    final FaqLoadCallback callback;

    FaqErrorRetryListener(FaqLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadFaqs(callback.courseId);
        }
    }
}
