/*
 * Applies the result of the FAQ request to the activity. onStart and onFinish do nothing, so this
 * request shows no loading overlay. A failure or an error response opens a retry dialog that calls
 * loadFaqs with the stored courseId.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.view.View;

import com.talsatra.dana.data.model.course.FAQ;

import app.network.rest.client.ApiCallback2;

import java.util.List;

import retrofit2.Response;

class FaqLoadCallback implements ApiCallback2<List<FAQ>> {

    final SpecialCoursePreviewActivity activity;
    final int courseId;

    FaqLoadCallback(SpecialCoursePreviewActivity activity, int courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new FaqSessionRetryListener(this));

    }

    @Override
    public void onError(Response<List<FAQ>> error) {
        activity.showDismissDialog(new FaqErrorRetryListener(this));

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(List<FAQ> faqList) {
        // The FAQ title is shown only together with data. A null or empty list hides the title but
        // leaves the recycler's earlier data in place.
        if (faqList != null && faqList.size() > 0) {
            activity.showFaqs(faqList);
            activity.faqTitle.setVisibility(View.VISIBLE);
        } else {
            activity.faqTitle.setVisibility(View.GONE);
        }

    }
}
