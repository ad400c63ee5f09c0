/*
 * Gives packages the counterparts of CourseApi's calls, keying each one by a packageId query
 * parameter. Only getFaqs sends no token; every other call carries the caller's Authorization
 * value.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.UserComment;
import com.talsatra.dana.data.model.course.PackageCourse;
import com.talsatra.dana.data.model.survey.Question;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Package ("special course") preview, survey and comment endpoints.
 */
public interface PackageApi {

    /**
     * All comments on the package; getPackageComment below returns only the user's own.
     */
    @GET("api/Package/GetComments")
    Call<List<Comment>> getPackageComments(@Header("Authorization") String token, @Query("packageId") int packageId);

    @GET("api/Package/GetFaqs")
    Call<List<FAQ>> getFaqs(@Query("packageId") int packageId);

    /**
     * Returns the package itself, while getPackageCourses returns the Course list from GetCourses.
     */
    @GET("api/Package/GetPackage")
    Call<PackageCourse> getPackageCourse(@Header("Authorization") String token, @Query("packageId") int packageId);

    @GET("api/Package/GetCourses")
    Call<List<Course>> getPackageCourses(@Header("Authorization") String token, @Query("packageId") int packageId);

    /**
     * Questions of the package survey; the chosen answers go back through submitPackageSurvey.
     */
    @GET("api/Package/GetSurvey")
    Call<List<Question>> getPackageSurveyQuestions(@Header("Authorization") String token, @Query("packageId") int packageId);

    @GET("api/Package/GetUserComment")
    Call<Comment> getPackageComment(@Header("Authorization") String token, @Query("packageId") int packageId);

    /**
     * Sends the ids of the chosen survey answers.
     */
    @POST("api/Package/SubmitSurvey")
    Call<MainResultModel> submitPackageSurvey(@Header("Authorization") String token, @Query("packageId") int packageId, @Body List<Integer> answerIds);

    /**
     * Enrolment answers with an Integer here, as in CourseApi.
     */
    @POST("api/Package/Enroll")
    Call<Integer> enrollPackage(@Header("Authorization") String token, @Query("packageId") int packageId);

    /**
     * CourseApi.submitUserComment answers with an Integer, but this answers with a
     * MainResultModel, so the callbacks for the two take different types.
     */
    @POST("api/Package/SubmitComment")
    Call<MainResultModel> submitPackageComment(@Header("Authorization") String token, @Body UserComment userComment);

    /**
     * Adds the package to the wish list.
     */
    @POST("api/Package/Like")
    Call<MainResultModel> likePackage(@Header("Authorization") String token, @Query("packageId") int packageId);

    /**
     * Removes the package from the wish list.
     */
    @POST("api/Package/Unlike")
    Call<MainResultModel> unlikePackage(@Header("Authorization") String token, @Query("packageId") int packageId);

    /**
     * Deletes the user's own comment on the package.
     */
    @POST("api/Package/DeleteComment")
    Call<MainResultModel> deletePackageComment(@Header("Authorization") String token, @Query("packageId") int packageId);
}
