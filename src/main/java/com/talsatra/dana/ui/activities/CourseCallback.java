/*
 * Handles one course-page request for InstituteOrTeacherActivity. It shows the course progress
 * overlay when asked and hands the returned items to the activity's adapter. On failure or error
 * it opens a dismiss dialog whose retry callback reads this object's fields to repeat the request.
 * The fields hold exactly the arguments loadCourses was given, so a retry reloads the same
 * institute, page, course types and loading mode.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.course.search.SearchResult;

import app.network.rest.client.ApiCallback2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

class CourseCallback implements ApiCallback2<SearchResult> {

    final InstituteOrTeacherActivity activity;
    final boolean showLoading;
    final int instituteId, page;
    final List courseTypes;

    CourseCallback(InstituteOrTeacherActivity activity, boolean showLoading, int instituteId, int page, List courseTypes) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.instituteId = instituteId;
        this.page = page;
        this.courseTypes = courseTypes;
    }

    @Override
    public void onStart() {
        // Only requests made with showLoading (the first page or a reload) show the overlay;
        // load-more requests show the adapter's footer instead.
        if (showLoading) {
            activity.courseLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new CourseRetryPromptCallback(this));
    }

    @Override
    public void onError(Response<SearchResult> error) {
        activity.showDismissDialog(new CourseRetryDialogCallback(this));
    }

    @Override
    public void onFinish() {
        // Hidden on every finish, whether or not onStart showed it.
        activity.courseLoadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(SearchResult data) {
        if (data != null && data.getItems() != null && data.getItems().size() > 0) {
            activity.showCourses(data.getItems(), showLoading);
        } else if (data == null || data.getItems() == null || data.getItems().size() == 0) {
            activity.showCourses(new ArrayList<>(), showLoading);
            activity.courseAdapter.hideLoadingFooter();
            activity.teacherLoading.setVisibility(View.GONE);
        }
    }
}
