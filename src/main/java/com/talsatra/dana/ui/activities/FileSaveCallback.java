/*
 * Holds the activity and the file for a confirm dialog's answer. On true it asks the activity to
 * open the file; on false it does nothing.
 */
package com.talsatra.dana.ui.activities;

import java.io.File;

import ui.dialog.ConfirmDialog2;

/**
 * Opens the downloaded certificate file when the user approves the dialog; declining only closes
 * it.
 */
class FileSaveCallback implements ConfirmDialog2.BooleanResultCallback<Boolean> {
    final MyCertificateActivity activity;
    final File file;

    FileSaveCallback(MyCertificateActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            activity.openFile(file);
        }
    }
}
