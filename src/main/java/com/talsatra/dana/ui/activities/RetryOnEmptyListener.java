/*
 * Dialog callback passed by SearchCallback.onFailure: a true answer runs performSearch again with
 * the same keyword, which creates a fresh SearchCallback; false does nothing.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class RetryOnEmptyListener
implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final SearchCallback callback;

    RetryOnEmptyListener(SearchCallback searchCallback) {
        this.callback = searchCallback;
    }

    @Override
    public void onResult(Boolean confirmed) {
        if (confirmed.booleanValue()) {
            this.callback.activity.performSearch(this.callback.keyword);
        }
    }
}
