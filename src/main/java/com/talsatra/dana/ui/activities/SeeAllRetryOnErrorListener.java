/*
 * Answer to the dialog shown by SeeAllSearchCallback.onError: true repeats the same keyword, type
 * and page request with firstPage as showLoading. False calls onBackPressed only when the failed
 * load was the first page; otherwise the loaded items stay.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class SeeAllRetryOnErrorListener
implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final SeeAllSearchCallback callback;

    SeeAllRetryOnErrorListener(SeeAllSearchCallback seeAllSearchCallback) {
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
