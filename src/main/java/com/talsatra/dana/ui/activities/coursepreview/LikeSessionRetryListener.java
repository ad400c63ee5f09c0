/*
 * Handles the answer to the dialog shown when a like request fails without a response: a positive
 * answer resends toggleLike for the callback's course, and liked has not changed in between.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class LikeSessionRetryListener implements BooleanResultCallback<Boolean> {

    final LikeCallback callback;

    LikeSessionRetryListener(LikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.toggleLike(callback.course);
        }
    }
}
