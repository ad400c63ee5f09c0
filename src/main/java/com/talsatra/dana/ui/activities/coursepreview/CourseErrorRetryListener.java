/*
 * Handles the answer to the dialog shown when the course-detail request returns an error response:
 * a positive answer calls loadCourse again for the same id, and a negative one leaves the screen.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CourseErrorRetryListener implements BooleanResultCallback<Boolean> {

    final CourseLoadCallback callback;

    CourseErrorRetryListener(CourseLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadCourse(callback.courseId);
        } else {
            callback.activity.onBackPressed();
        }
    }
}
