/*
 * Handles the answer to the error-response dialog of the package-courses request: a positive
 * answer calls loadPackageCourses again. A negative answer leads to no further call here.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CoursesErrorRetryListener implements BooleanResultCallback<Boolean> {

    final CoursesLoadCallback callback;

    CoursesErrorRetryListener(CoursesLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadPackageCourses(callback.courseId);
        }
    }
}
