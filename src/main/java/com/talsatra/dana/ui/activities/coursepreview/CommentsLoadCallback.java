/*
 * Applies the result of one course's comment-list request to the activity's comment box. A failure
 * or an error response opens the activity's dismiss dialog, with a retry listener that holds this
 * callback to reach activity and courseId. An unauthorized reply logs out. onStart and onFinish do
 * nothing, so this request shows no loading overlay.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import com.talsatra.dana.data.model.course.comment.Comment;

import app.network.rest.client.ApiCallback;

import java.util.List;

import retrofit2.Response;

class CommentsLoadCallback implements ApiCallback<List<Comment>> {

    final SpecialCoursePreviewActivity activity;
    final int courseId;

    CommentsLoadCallback(SpecialCoursePreviewActivity activity, int courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new CommentsSessionRetryListener(this));
    }

    @Override
    public void onError(Response<List<Comment>> error) {
        activity.showDismissDialog(new CommentsErrorRetryListener(this));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(List<Comment> result) {
        // A null or empty list clears the box so earlier comments do not linger. A non-empty list
        // fills it and wires the show-all button to that same list.
        if (result != null && result.size() > 0) {
            activity.commentBox.setComments(result);
            activity.commentBox.setOnSHowAllBtnClickListener(new CommentsShowAllListener(this, result));
        } else {
            activity.commentBox.clearComments();
        }
    }
}
