/*
 * Sends question-and-answer actions for either a course or a package through the authorized QaApi
 * proxy. Each method's isCourse flag picks between two parallel endpoint families with identical
 * bodies and result types. submitLike adds an isAnswer flag to choose between question and answer
 * scoring. Only the choice of Call differs, and dispatch always goes through enqueueAuthorized.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.qa.AddAnswerBody;
import com.talsatra.dana.data.model.course.qa.AddQuestionBody;
import com.talsatra.dana.data.model.course.qa.GetListBody;
import com.talsatra.dana.data.model.course.qa.LikeBody;
import com.talsatra.dana.data.model.course.qa.QAndAResult;

import app.network.rest.client.ApiCallback;
import app.network.api.QaApi;

import retrofit2.Call;

public class QuestionAndAnswerServices extends BaseRestServices {
    public void submitLike(Context context, String token, LikeBody likeBody, boolean isAnswer, boolean isCourse, ApiCallback<MainResultModel> callback) {
        QaApi api = getQuestionApi(context);
        // Two flags give four endpoints: course answer, course question, package answer and
        // package question. For example, isCourse true with isAnswer false scores a course
        // question.
        Call<MainResultModel> call = (isCourse ? (isAnswer? api.addCourseAnswerScoring(token, likeBody) : api.addCourseQuestionScoring(token, likeBody))
                :(isAnswer? api.addPackageAnswerScoring(token, likeBody) : api.addPackageQuestionScoring(token, likeBody)));
        enqueueAuthorized(call, callback);
    }

    public void submitAnswer(Context context, String token, AddAnswerBody addAnswerBody, boolean isCourse, ApiCallback<Integer> callback) {
        QaApi api = getQuestionApi(context);
        // Answers return an Integer, while questions return a MainResultModel.
        Call<Integer> call = (isCourse ? api.addCourseAnswer(token, addAnswerBody) : api.addPackageAnswer(token, addAnswerBody));
        enqueueAuthorized(call, callback);
    }

    public void submitQuestion(Context context, String token, AddQuestionBody addQuestionBody, boolean isCourse, ApiCallback<MainResultModel> callback) {
        QaApi api = getQuestionApi(context);
        Call<MainResultModel> call = (isCourse ? api.addCourseQuestion(token, addQuestionBody) : api.addPackageQuestion(token, addQuestionBody));
        enqueueAuthorized(call, callback);
    }

    public void voteQuestion(Context context, String token, int id, boolean isCourse, ApiCallback<MainResultModel> callback) {
        QaApi api = getQuestionApi(context);
        // The vote maps to the see endpoints, which take only an id.
        Call<MainResultModel> call = (isCourse ? api.seeCourseQuestion(token, id): api.seePackageQuestion(token, id));
        enqueueAuthorized(call, callback);
    }

    public void getAnswers(Context context, String token, GetListBody listBody, boolean isCourse, ApiCallback<QAndAResult> callback) {
        QaApi api = getQuestionApi(context);
        // getAnswers and getQuestions share GetListBody and QAndAResult, and the body is passed
        // exactly as the caller built it.
        Call<QAndAResult> call = (isCourse ? api.getCourseAnswers(token, listBody) : api.getPackageAnswers(token, listBody));
        enqueueAuthorized(call, callback);
    }

    public void getQuestions(Context context, String token, GetListBody listBody, boolean isCourse, ApiCallback<QAndAResult> callback) {
        QaApi api = getQuestionApi(context);
        Call<QAndAResult> call = (isCourse ? api.getCourseQuestions(token, listBody) : api.getPackageQuestions(token, listBody));
        enqueueAuthorized(call, callback);
    }

}
