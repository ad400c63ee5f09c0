package com.talsatra.dana.ui.activities;

import app.core.common.ui.widget.dialog.MessageDialog;

/**
 * Resends the same encoded image after a network error, whatever answer the dialog returns.
 */
class RetryOnNetworkError implements MessageDialog.BooleanResultCallback<Boolean>
{
    final UploadCallback uploadCallback;

    RetryOnNetworkError(UploadCallback uploadCallback)
    {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onResult(Boolean result)
    {
        uploadCallback.activity.uploadProfileImage(uploadCallback.encodedImage);
    }
}
