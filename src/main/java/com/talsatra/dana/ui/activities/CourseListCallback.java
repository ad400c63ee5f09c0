/*
 * Receives the package course list for PurchaseActivity and moves the load forward. A non-empty
 * list fills the course picker and then asks for the price, so the price request can read the
 * selected course ids from the picker that was just bound. Failures and error responses open a
 * dismissable dialog whose listener can retry loadPackagePrice with the stored package id. An
 * unauthorized reply logs the user out.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.course.Course;

import app.network.rest.client.ApiCallback;

import java.util.List;

import retrofit2.Response;

class CourseListCallback implements ApiCallback<List<Course>> {
    final PurchaseActivity activity;
    final int packageId;

    CourseListCallback(PurchaseActivity activity, int packageId) {
        this.activity = activity;

        this.packageId = packageId;
    }

    @Override
    public void onStart() {
        activity.purchaseLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new CourseRetryDialogListener(this));
    }

    @Override
    public void onError(Response<List<Course>> error) {
        activity.showDismissDialog(new CourseErrorDialogListener(this));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onUnauthorized() {
        activity.logoutAndRedirect();
    }

    @Override
    public void onSuccess(List<Course> response) {
        // The reply is stored even when it is null or empty, and onItemClick later indexes into
        // whatever arrived here.
        activity.courses = response;
        if (response != null && response.size() > 0) {
            activity.bindCourses(activity.courses);
            activity.requestPrice(packageId, activity.getSessionManager().isPackagePurchase(), activity.discountCode, false);
        } else {
            activity.purchaseLoading.setVisibility(View.GONE);
            activity.showMessageDialog("اطلاعات دوره تخصصی مورد نظر یافت نشد، برای خرید با واحد پشتیبانی تماس بگیرید."
                    , new CourseDialogCloseListener(this));
        }
    }
}
