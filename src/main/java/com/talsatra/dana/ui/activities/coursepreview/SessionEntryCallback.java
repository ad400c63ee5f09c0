/*
 * Applies the result of the free-course enrollment request. The shared loading overlay covers the
 * request. A failure or an error response opens a retry dialog that calls registerFreeCourse with
 * the stored courseId. On success the returned Integer is not read: the code opens
 * CourseSessionActivity for the bound course.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.view.View;

import com.talsatra.dana.ui.activities.CourseSessionActivity;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

class SessionEntryCallback implements ApiCallback<Integer> {

    final SpecialCoursePreviewActivity activity;
    final int courseId;

    SessionEntryCallback(SpecialCoursePreviewActivity activity, int courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onStart() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new SessionEntrySessionRetryListener(this));

    }

    @Override
    public void onError(Response<Integer> error) {
        activity.showDismissDialog(new SessionEntryErrorRetryListener(this));

    }

    @Override
    public void onFinish() {
        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(Integer registerStatus) {
        // The id comes from activity.course, not from courseId, and gets the same "@:true" suffix
        // used for the purchase and comment-edit screens.
        activity.startActivityWithObject(CourseSessionActivity.class, activity.course.getId() + "@:true");
    }
}
