/*
 * Handles the answer to the error-response dialog of a like request: a positive answer calls
 * toggleLike again with the same course. That call negates the still unchanged liked value, so it
 * resends the same request.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class LikeErrorRetryListener implements BooleanResultCallback<Boolean> {

    final LikeCallback callback;

    LikeErrorRetryListener(LikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.toggleLike(callback.course);
        }
    }
}
