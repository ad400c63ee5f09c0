/*
 * Package counterpart of the course calls: comments, FAQs, package details and courses, surveys,
 * enrollment, likes and comment changes. Only FAQs use the public proxy and enqueue. Every other
 * method goes through the authorized proxy and enqueueAuthorized, so MyInterceptor supplies the
 * stored authorization and retries once after a refresh on a 401. Each call builds a new proxy and
 * shares no state.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.PackageCourse;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.UserComment;
import com.talsatra.dana.data.model.survey.Question;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;
import app.network.rest.client.api.PackageApi;

import java.util.List;

public class PackageServices extends BaseRestServices {

    public void getPackageComments(Context context, String token, int packageId, ApiCallback<List<Comment>> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageComments(token, packageId), callback);
    }

    /**
     * Public: no token or interceptor is used, so a 401 would reach onError.
     */
    public void getPackageFaqs(int packageId, ApiCallback2<List<FAQ>> callback) {
        enqueue(getPackageApi().getFaqs(packageId), callback);
    }

    /**
     * The argument order here is context, packageId, token, unlike the token-before-id order of
     * the other methods; getPackageCourses follows the same order.
     */
    public void getPackageCourse(Context context, int packageId, String token, ApiCallback<PackageCourse> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageCourse(token, packageId), callback);
    }

    public void getPackageCourses(Context context, int packageId, String token, ApiCallback<List<Course>> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageCourses(token, packageId), callback);
    }

    public void getPackageSurveyQuestions(Context context, String token, int packageId, ApiCallback<List<Question>> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageSurveyQuestions(token, packageId), callback);
    }

    public void getPackageComment(Context context, String token, int packageId, ApiCallback<Comment> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageComment(token, packageId), callback);
    }

    /**
     * answerIds are sent as given, without filtering out duplicates or rejecting an empty list.
     */
    public void submitPackageSurvey(Context context, String token, int packageId, List<Integer> answerIds, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).submitPackageSurvey(token, packageId, answerIds), callback);
    }

    public void enrollPackage(Context context, String token, int packageId, ApiCallback<Integer> callback) {
        enqueueAuthorized(getPackageAuthApi(context).enrollPackage(token, packageId), callback);
    }

    /**
     * Uses the same UserComment body as course comments, but the result here is a MainResultModel
     * rather than an Integer.
     */
    public void submitPackageComment(Context context, String token, UserComment userComment, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).submitPackageComment(token, userComment), callback);
    }

    public void setPackageLiked(Context context, String token, int packageId, boolean like, ApiCallback<MainResultModel> callback) {
        // The flag picks likePackage or unlikePackage, so exactly one request is sent.
        PackageApi api = getPackageAuthApi(context);
        enqueueAuthorized(like ? api.likePackage(token, packageId): api.unlikePackage(token, packageId), callback);
    }

    /**
     * Takes the package id; no comment id is passed.
     */
    public void deletePackageComment(Context context, String token, int packageId, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).deletePackageComment(token, packageId), callback);
    }
}
