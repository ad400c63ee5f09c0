/*
 * Applies the result of the course-detail request to the activity. The shared loading overlay is
 * shown in onStart and hidden in onFinish. A failure or an error response opens a retry dialog
 * whose listener calls loadCourse again through this callback's activity and courseId. An
 * unauthorized reply logs out.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.view.View;

import com.talsatra.dana.data.model.course.PackageCourse;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

class CourseLoadCallback implements ApiCallback<PackageCourse> {

    final SpecialCoursePreviewActivity activity;
    final int courseId;

    CourseLoadCallback(SpecialCoursePreviewActivity activity, int courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onStart() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new CourseSessionRetryListener(this));

    }

    @Override
    public void onError(Response<PackageCourse> error) {

        activity.showDismissDialog(new CourseErrorRetryListener(this));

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
    public void onSuccess(PackageCourse result) {
        // A null body is ignored, so course keeps its previous value, which stays null if no load
        // has succeeded yet.
        if (result != null) {
            activity.bindCourse(result);
        }
    }
}
