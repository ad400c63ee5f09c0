/*
 * Tracks one profile request for InstituteOrTeacherActivity: it shows the teacher overlay at
 * start, hides it at finish, and binds a non-null result into the header. On failure or error it
 * opens a dismiss dialog whose callback can repeat the request with the stored id and isMale.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.institute.InstituteOrTeacher;

import app.network.rest.client.ApiCallback2;

import retrofit2.Response;

class TeacherCallback implements ApiCallback2<InstituteOrTeacher> {
    final InstituteOrTeacherActivity activity;
    final int instituteId;
    final boolean isMale;

    TeacherCallback(InstituteOrTeacherActivity activity, int id, boolean isMale) {
        this.activity = activity;
        this.instituteId = id;
        this.isMale = isMale;
    }

    @Override
    public void onStart() {
        activity.teacherLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new TeacherRetryPromptCallback(this));
    }

    @Override
    public void onError(Response error) {
        activity.showDismissDialog(new TeacherRetryDialogCallback(this));
    }

    @Override
    public void onFinish() {
        activity.teacherLoading.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(InstituteOrTeacher data) {
        // A null body leaves the header as it was; the overlay is still hidden in onFinish.
        if (data != null) {
            activity.bindTeacher(data);
        }
    }
}
