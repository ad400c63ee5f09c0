/*
 * Handles the dialog shown after a course request returns an error response: a true result reruns
 * loadCourses with the stored institute id, page, course types and loading mode, and false does
 * nothing.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class CourseRetryDialogCallback implements ConfirmDialog2.BooleanResultCallback<Boolean> {

    final CourseCallback courseCallback;

    CourseRetryDialogCallback(CourseCallback callback) {
        courseCallback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            courseCallback.activity.loadCourses(courseCallback.instituteId, courseCallback.page, courseCallback.courseTypes, courseCallback.showLoading);
        }
    }
}
