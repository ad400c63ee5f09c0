/*
 * Applies the result of a like or unlike request to the activity's like icon and liked flag. The
 * shared loading overlay covers the request from onStart to onFinish. A failure or an error
 * response opens a retry dialog that calls toggleLike with the stored course. An unauthorized
 * reply logs out.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.view.View;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.PackageCourse;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

class LikeCallback implements ApiCallback<MainResultModel> {
    /**
     * Kept so the retry listeners can send toggleLike for the same course object.
     */
    final PackageCourse course;
    final SpecialCoursePreviewActivity activity;

    LikeCallback(SpecialCoursePreviewActivity activity, PackageCourse course) {
        this.activity = activity;
        this.course = course;
    }

    @Override
    public void onStart() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new LikeSessionRetryListener(this));
    }

    @Override
    public void onError(Response<MainResultModel> error) {
        activity.showDismissDialog(new LikeErrorRetryListener(this));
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
    public void onSuccess(MainResultModel result) {
        // Only a successful result changes the state. The icon is picked from liked before it is
        // negated. For example, with liked false, ic_active_like is set and then liked becomes
        // true. A failure leaves both the icon and the flag as they were.
        if (result.isSuccessful()) {
            activity.likeButton.setImageResource(!activity.liked ? R.drawable.ic_active_like : R.drawable.ic_like_empty);
            activity.liked = !activity.liked;
        }
    }
}
