/*
 * Handles the dialog shown after a profile request fails without a response: true repeats
 * loadTeacher with the stored id and isMale, and false leaves the screen through the activity's
 * onBackPressed.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class TeacherRetryPromptCallback implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final TeacherCallback teacherCallback;

    TeacherRetryPromptCallback(TeacherCallback callback) {
        teacherCallback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            teacherCallback.activity.loadTeacher(teacherCallback.instituteId, teacherCallback.isMale);
        } else {
            teacherCallback.activity.onBackPressed();
        }
    }
}
