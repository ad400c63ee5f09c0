/*
 * Declares Retrofit requests for questions and answers in two parallel groups, course and package.
 * The groups use the same request and response types and differ only in path prefix. Every method
 * takes the Authorization header value as the caller builds it and returns an unexecuted Call that
 * the caller must run.
 */
package app.network.api;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.qa.AddAnswerBody;
import com.talsatra.dana.data.model.course.qa.AddQuestionBody;
import com.talsatra.dana.data.model.course.qa.GetListBody;
import com.talsatra.dana.data.model.course.qa.LikeBody;
import com.talsatra.dana.data.model.course.qa.QAndAResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QaApi {

    /**
     * List requests are POSTs whose criteria travel in the GetListBody JSON body, not in query
     * parameters.
     */
    @POST("api/CourseQuestions/getQuestions")
    Call<QAndAResult> getCourseQuestions(@Header("Authorization") String authToken, @Body GetListBody getListBody);

    @POST("api/CourseQuestions/AddQuestion")
    Call<MainResultModel> addCourseQuestion(@Header("Authorization") String authToken, @Body AddQuestionBody addQuestionBody);

    /**
     * Question scoring and answer scoring share LikeBody, so only the path tells the two kinds
     * apart.
     */
    @POST("api/CourseQuestions/AddQuestionScoring")
    Call<MainResultModel> addCourseQuestionScoring(@Header("Authorization") String authToken, @Body LikeBody likeBody);

    @POST("api/CourseQuestions/getAnswers")
    Call<QAndAResult> getCourseAnswers(@Header("Authorization") String authToken, @Body GetListBody getListBody);

    /**
     * A POST with no body; the question id is sent as a query parameter.
     */
    @POST("api/CourseQuestions/SeeQuestion")
    Call<MainResultModel> seeCourseQuestion(@Header("Authorization") String authToken, @Query("questionId") int questionId);

    /**
     * Returns a plain Integer, unlike adding a question, which returns MainResultModel.
     */
    @POST("api/CourseQuestions/AddAnswer")
    Call<Integer> addCourseAnswer(@Header("Authorization") String authToken, @Body AddAnswerBody addAnswerBody);

    @POST("api/CourseQuestions/AddAnswerScoring")
    Call<MainResultModel> addCourseAnswerScoring(@Header("Authorization") String authToken, @Body LikeBody likeBody);


    /**
     * The package group mirrors the course methods above. Because the body types are shared,
     * changing one of them changes the requests of both groups.
     */
    @POST("api/PackageQuestions/getQuestions")
    Call<QAndAResult> getPackageQuestions(@Header("Authorization") String authToken, @Body GetListBody getListBody);

    @POST("api/PackageQuestions/AddQuestion")
    Call<MainResultModel> addPackageQuestion(@Header("Authorization") String authToken, @Body AddQuestionBody addQuestionBody);

    @POST("api/PackageQuestions/getAnswers")
    Call<QAndAResult> getPackageAnswers(@Header("Authorization") String authToken, @Body GetListBody getListBody);

    @POST("api/PackageQuestions/AddQuestionScoring")
    Call<MainResultModel> addPackageQuestionScoring(@Header("Authorization") String authToken, @Body LikeBody likeBody);

    @POST("api/PackageQuestions/SeeQuestion")
    Call<MainResultModel> seePackageQuestion(@Header("Authorization") String authToken, @Query("questionId") int questionId);

    @POST("api/PackageQuestions/AddAnswer")
    Call<Integer> addPackageAnswer(@Header("Authorization") String authToken, @Body AddAnswerBody addAnswerBody);

    @POST("api/PackageQuestions/AddAnswerScoring")
    Call<MainResultModel> addPackageAnswerScoring(@Header("Authorization") String authToken, @Body LikeBody likeBody);

}
