/*
 * Closes the purchase screen once the notice about a missing course list is dismissed: it sets a
 * cancelled result on the activity held by the CourseListCallback, then runs its back navigation.
 */
package com.talsatra.dana.ui.activities;

import android.app.Activity;

import ui.dialog.MessageDialog;

class CourseDialogCloseListener implements MessageDialog.DialogDismissCallback {
    final CourseListCallback callback;

    CourseDialogCloseListener(CourseListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        this.callback.activity.setResult(Activity.RESULT_CANCELED);
        this.callback.activity.onBackPressed();
    }
}
