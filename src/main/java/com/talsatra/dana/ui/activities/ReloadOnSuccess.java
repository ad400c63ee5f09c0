/*
 * Answers the dismiss dialog shown after an error response: a yes repeats the exact page request
 * stored in the callback, and a no calls the activity's onBackPressed only after a failed reset
 * load, otherwise keeping the list already shown.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class ReloadOnSuccess implements ConfirmDialog2.BooleanResultCallback<Boolean> {

    final CourseLoadCallback callback;

    ReloadOnSuccess(CourseLoadCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResult(Boolean result) {
        if (result){
            callback.activity.loadCourses(callback.orderBy, callback.categoryId, callback.filter, callback.page, callback.reset);
        } else {
            if (callback.reset) {
                callback.activity.onBackPressed();
            }
        }

    }
}
