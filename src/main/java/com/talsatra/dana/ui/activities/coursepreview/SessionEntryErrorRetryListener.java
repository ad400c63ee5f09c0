/*
 * Handles the answer to the error-response dialog of the enrollment request: a positive answer
 * calls registerFreeCourse again for the same course id.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class SessionEntryErrorRetryListener implements BooleanResultCallback<Boolean> {

    final SessionEntryCallback callback;

    SessionEntryErrorRetryListener(SessionEntryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.registerFreeCourse(callback.courseId);

        }
    }
}
