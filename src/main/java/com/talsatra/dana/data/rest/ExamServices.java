/*
 * Fetches and submits exams through the authorized ExamApi proxy, passing the JSON content type on
 * every call, so a 401 that outlasts MyInterceptor reaches onUnauthorized.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import com.talsatra.dana.data.model.exam.ExamResult;
import com.talsatra.dana.data.model.exam.ExamResultBody;

import app.network.rest.client.ApiCallback;

public class ExamServices extends BaseRestServices {

    public void fetchExam(Context context, String token, int courseId, boolean isFinal, int count, int page, int mode, ApiCallback<ExamResult> callback){
            // isFinal, count, page and mode are forwarded unchanged; no paging is computed here.
            enqueueAuthorized(getExamApi(context).fetchExam(getContentType(), token, courseId, isFinal, count, page, mode), callback);
    }

    public void submitExam(Context context, String token, ExamResultBody examResultBody, ApiCallback<ExamResult> callback){
        enqueueAuthorized(getExamApi(context).submitExam(getContentType(), token, examResultBody), callback);
    }


}
