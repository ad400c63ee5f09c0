/*
 * Handles the answer to the dialog shown when the course-detail request fails without a response:
 * a positive answer reloads the course with the callback's courseId, and a negative one closes the
 * screen.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CourseSessionRetryListener implements BooleanResultCallback<Boolean> {

    final CourseLoadCallback callback;

    CourseSessionRetryListener(CourseLoadCallback callback) {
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
