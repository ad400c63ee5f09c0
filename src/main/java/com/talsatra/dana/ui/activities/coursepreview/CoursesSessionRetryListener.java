/*
 * Handles the answer to the dialog shown when the package-courses request fails without a
 * response: a positive answer reloads the list for the callback's courseId, and a negative answer
 * leads to no further call.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import ui.dialog.ConfirmDialog2.BooleanResultCallback;

class CoursesSessionRetryListener implements BooleanResultCallback<Boolean> {

    final CoursesLoadCallback callback;

    CoursesSessionRetryListener(CoursesLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            callback.activity.loadPackageCourses(callback.courseId);
        }
    }
}
