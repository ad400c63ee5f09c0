/*
 * Answers the dismiss dialog shown after a transport failure: a yes resends the stored request
 * with the same page and reset flag, and a no calls onBackPressed only when that request was a
 * reset load.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class RetryOnSuccess implements ConfirmDialog2.BooleanResultCallback<Boolean> {

    final CourseLoadCallback callback;

    RetryOnSuccess(CourseLoadCallback callback) {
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
