/*
 * Handles the dialog shown after a course request fails without a response: a true result repeats
 * the same loadCourses call from the stored CourseCallback fields, and false does nothing.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class CourseRetryPromptCallback implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final CourseCallback courseCallback;

    CourseRetryPromptCallback(CourseCallback callback) {
        courseCallback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            courseCallback.activity.loadCourses(courseCallback.instituteId, courseCallback.page, courseCallback.courseTypes, courseCallback.showLoading);
        }
    }
}
