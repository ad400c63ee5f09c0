/*
 * Applies the result of the package-courses request to the activity's pager section. onStart shows
 * the section's spinner. onSuccess builds the pager or notes that nothing arrived. onFinish then
 * shows or hides the section based on that note. A failure or an error response opens a retry
 * dialog that calls loadPackageCourses with the stored courseId.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import com.talsatra.dana.data.model.course.Course;

import app.network.rest.client.ApiCallback;

import java.util.List;

import retrofit2.Response;

class CoursesLoadCallback implements ApiCallback<List<Course>> {

    final SpecialCoursePreviewActivity activity;
    final int courseId;
    /**
     * Starts true and is cleared only when a success delivers a null or empty list. Each
     * loadPackageCourses call creates a new callback, so the flag never carries over between
     * requests.
     */
    private boolean hasCourses;

    CoursesLoadCallback(SpecialCoursePreviewActivity activity, int courseId) {
        this.activity = activity;
        this.courseId = courseId;
        hasCourses = true;
    }

    @Override
    public void onStart() {
        activity.showPackagesLoading();
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new CoursesSessionRetryListener(this));
    }

    @Override
    public void onError(Response<List<Course>> error) {
        activity.showDismissDialog(new CoursesErrorRetryListener(this));
    }

    @Override
    public void onFinish() {
        // setPackagesVisible(false) collapses the title and pager with GONE. With true, both are
        // shown. The spinner is hidden in either case.
        activity.setPackagesVisible(hasCourses);

    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(List<Course> courses) {
        if (courses != null && courses.size() > 0) {
            activity.showCoursePager(courses);

        } else {
            hasCourses = false;
        }

    }
}
