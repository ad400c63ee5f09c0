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

    public void getPackageFaqs(int packageId, ApiCallback2<List<FAQ>> callback) {
        enqueue(getPackageApi().getFaqs(packageId), callback);
    }

    public void getPackageCourse(Context context, int packageId, String token, ApiCallback<PackageCourse> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageCourse(token, packageId), callback);
    }

    public void getPackageCourses(Context context, int packageId, String token, ApiCallback<List<Course>> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageCourses(token, packageId), callback);
    }

    public void getPackageQuestions(Context context, String token, int courseId, ApiCallback<List<Question>> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageQuestions(token, courseId), callback);
    }

    public void getPackageComment(Context context, String token, int commentId, ApiCallback<Comment> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageComment(token, commentId), callback);
    }

    public void getPackageCourseList(Context context, String token, int userId, List<Integer> ids, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageCourseList(token, userId, ids), callback);
    }

    public void getPackageStatus(Context context, String token, int packageId, ApiCallback<Integer> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageStatus(token, packageId), callback);
    }

    public void submitPackageComment(Context context, String token, UserComment userComment, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).submitPackageComment(token, userComment), callback);
    }

    public void fetchPackage(Context context, String token, int packageId, boolean isAnonymous, ApiCallback<MainResultModel> callback) {
        PackageApi api = getPackageAuthApi(context);
        enqueueAuthorized(isAnonymous ? api.getPackageDetailsFresh(token, packageId): api.getPackageDetails(token, packageId), callback);
    }

    public void getPackageInfo(Context context, String token, int courseId, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getPackageAuthApi(context).getPackageInfo(token, courseId), callback);
    }
}
