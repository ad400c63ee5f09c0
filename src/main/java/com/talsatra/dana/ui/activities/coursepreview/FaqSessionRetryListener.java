/*
 * Handles the answer to the dialog shown when the FAQ request fails without a response: a positive
 * answer repeats loadFaqs for the callback's courseId.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class FaqSessionRetryListener implements BooleanResultCallback<Boolean> {

    final FaqLoadCallback callback;

    FaqSessionRetryListener(FaqLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadFaqs(callback.courseId);
        }
    }
}
