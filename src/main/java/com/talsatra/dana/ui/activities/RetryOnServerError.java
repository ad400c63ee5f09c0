/*
 * Resends the same encoded image through the activity when UploadCallback's onFailure dialog
 * returns.
 */
package com.talsatra.dana.ui.activities;

import ui.dialog.ConfirmDialog2;

class RetryOnServerError implements ConfirmDialog2.BooleanResultCallback<Boolean>
{
    final UploadCallback uploadCallback;

    RetryOnServerError(UploadCallback uploadCallback)
    {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onResult(Boolean result)
    {
        // The result is ignored, so any answer retries.
        uploadCallback.activity.uploadProfileImage(uploadCallback.encodedImage);
    }
}
