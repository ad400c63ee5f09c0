/*
 * Declares the Retrofit calls for the course screens. Each method only builds a Call; nothing is
 * sent until the Call is executed or enqueued. Paths are relative, so they resolve against the
 * base URL of the Retrofit instance that creates this interface. Methods with an Authorization
 * header send the caller's token as given, while getFaqs, getCourseSessions, searchCourses,
 * getCoursePoints and getWeeklySpecials send none. Query values go into the URL, and body objects
 * go through the instance's converter.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.UserComment;
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseSessionsDetails;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.data.model.course.search.SearchParameter;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.course.sessionandcontent.CourseContentAndSessionResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.point.Point;
import com.talsatra.dana.data.model.subtitle.Subtitle;
import com.talsatra.dana.data.model.survey.Question;
import com.talsatra.dana.data.model.talsatra.Category;
import com.talsatra.dana.data.model.video.ContentResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Course preview, content, progress, survey and comment endpoints.
 */
public interface CourseApi {

    /**
     * Returns every comment on the course; getComment further down returns only the user's own, as
     * a single object.
     */
    @GET("api/Course/GetComments")
    Call<List<Comment>> getComments(@Header("Authorization") String token, @Query("courseId") int courseId);

    @GET("api/Course/GetFaqs")
    Call<List<FAQ>> getFaqs(@Query("courseId") int courseId);

    /**
     * The course with the given id, as a list of one.
     */
    @GET("api/Course/GetCourse")
    Call<List<Course>> getCourses(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * One response carries both the contents and the sessions of the course, unlike
     * getCourseSessions, which returns session details alone and sends no token.
     */
    @GET("api/Course/GetCourseContents")
    Call<CourseContentAndSessionResult> getCourseContent(@Header("Authorization") String token, @Query("courseId") int courseId);

    @GET("api/Course/GetSessions")
    Call<List<CourseSessionsDetails>> getCourseSessions(@Query("courseId") int courseId);

    @POST("api/Course/Search")
    Call<SearchResult> searchCourses(@Body SearchParameter searchParameter);

    @GET("api/Course/GetCategories")
    Call<List<Category>> getCategories(@Header("Authorization") String token);

    /**
     * searchCourses posts the same parameter type to Search with no token; this posts to
     * SearchPage with one, and both return a SearchResult.
     */
    @POST("api/Course/SearchPage")
    Call<SearchResult> searchCoursesPage(@Header("Authorization") String token, @Body SearchParameter searchParameter);

    @GET("api/Course/GetMyCourses")
    Call<MyCoursesItems> getMyCourses(@Header("Authorization") String token);

    /**
     * The access notice of a free course, as an HTML string.
     */
    @GET("api/Course/GetAccessNotice")
    Call<String> getAccessNotice(@Header("Authorization") String token, @Query("courseId") int courseId, @Query("code") String code);

    @GET("api/Course/GetPoints")
    Call<List<Point>> getCoursePoints(@Query("courseId") int courseId, @Query("count") int count);

    /**
     * Reads GetRelated for a group, passing take and skip through unchanged. Its element type is
     * the one HomePageApi.getHomeWeeklySpecials also returns.
     */
    @GET("api/Course/GetRelated")
    Call<List<WeeklySpecialResult>> getWeeklySpecials(@Query("groupId") int groupId, @Query("take") int take, @Query("skip") int skip);

    /**
     * The id here is a long courseContentId, so the call targets one content item rather than a
     * course.
     */
    @GET("api/Course/GetSubtitles")
    Call<List<Subtitle>> getSubtitles(@Header("Authorization") String token, @Query("courseContentId") long courseContentId);

    /**
     * Questions of the course survey; the answers chosen from them go back through submitSurvey as
     * a list of ids.
     */
    @GET("api/Course/GetSurvey")
    Call<List<Question>> getSurveyQuestions(@Header("Authorization") String token, @Query("courseId") int courseId);

    @GET("api/Course/GetUserComment")
    Call<Comment> getComment(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * Leaves the course of the given enrolment.
     */
    @POST("api/Course/Exit")
    Call<Integer> exitCourse(@Header("Authorization") String token, @Query("enrolId") int enrolId);

    /**
     * Sends the ids of the chosen survey answers.
     */
    @POST("api/Course/SubmitSurvey")
    Call<MainResultModel> submitSurvey(@Header("Authorization") String token, @Query("courseId") int courseId, @Body List<Integer> answerIds);

    /**
     * Sends all the given content results in one request body; an empty list still makes a
     * request.
     */
    @POST("api/Course/SubmitContents")
    Call<String> submitContents(@Header("Authorization") String token, @Body List<ContentResult> contents);

    /**
     * Enrols by courseId and answers with an Integer; exitCourse takes an enrolId instead.
     */
    @POST("api/Course/Enroll")
    Call<Integer> enrollCourse(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * The comment travels in the body, while deleteComment needs only the courseId.
     */
    @POST("api/Course/SubmitComment")
    Call<Integer> submitUserComment(@Header("Authorization") String token, @Body UserComment userComment);

    /**
     * Adds the course to the wish list.
     */
    @POST("api/Course/Like")
    Call<MainResultModel> likeCourse(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * Removes the course from the wish list.
     */
    @POST("api/Course/Unlike")
    Call<MainResultModel> unlikeCourse(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * Deletes the user's own comment on the course.
     */
    @POST("api/Course/DeleteComment")
    Call<MainResultModel> deleteComment(@Header("Authorization") String token, @Query("courseId") int courseId);
}
