/*
 * Handles the answer to the dialog shown when a comment request fails without a response: a
 * positive answer repeats loadComments for the callback's courseId, and a negative one closes the
 * screen.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CommentsSessionRetryListener implements BooleanResultCallback<Boolean> {

    final CommentsLoadCallback callback;

    CommentsSessionRetryListener(CommentsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadComments(callback.courseId);
        } else {
            callback.activity.onBackPressed();
        }
    }
}
