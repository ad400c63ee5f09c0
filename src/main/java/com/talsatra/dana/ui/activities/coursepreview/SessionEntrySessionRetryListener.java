/*
 * Handles the answer to the dialog shown when the enrollment request fails without a response: a
 * positive answer repeats registerFreeCourse with the callback's courseId.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class SessionEntrySessionRetryListener implements BooleanResultCallback<Boolean> {

    final SessionEntryCallback callback;

    SessionEntrySessionRetryListener(SessionEntryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.registerFreeCourse(callback.courseId);
        }
    }
}
