/*
 * Handles the answer to the dialog shown when a comment request returns an error response: a
 * positive answer calls loadComments again with the same course id, and a negative one leaves the
 * screen through onBackPressed.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CommentsErrorRetryListener implements BooleanResultCallback<Boolean> {

    final CommentsLoadCallback callback;

    CommentsErrorRetryListener(CommentsLoadCallback callback) {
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
