/*
 * Answers the dialog shown when the course-list request returns an error response. A true result
 * requests the package courses again for the same package id, and anything else does nothing.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class CourseErrorDialogListener implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final CourseListCallback callback;

    CourseErrorDialogListener(CourseListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            this.callback.activity.loadPackagePrice(this.callback.packageId);
        }
    }
}
