/*
 * Answer to the dialog shown by SeeAllSearchCallback.onFailure: true reloads the same keyword,
 * type and page, passing firstPage again as showLoading. False on the first page calls
 * onBackPressed, while false on a later page keeps the items already loaded.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class SeeAllRetryOnEmptyListener
implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final SeeAllSearchCallback callback;

    SeeAllRetryOnEmptyListener(SeeAllSearchCallback seeAllSearchCallback) {
        this.callback = seeAllSearchCallback;
    }

    @Override
    public void onResult(Boolean confirmed) {
        if (confirmed.booleanValue()) {
            this.callback.activity.loadResults(this.callback.keyword, this.callback.type, this.callback.page, this.callback.firstPage);
        } else if (this.callback.firstPage) {
            this.callback.activity.onBackPressed();
        }
    }
}
