/*
 * Wraps the course endpoints of CourseApi in void methods that report through callbacks. Calls
 * needing the user's token go through the authorized proxy and enqueueAuthorized, so a 401 that
 * survives MyInterceptor reaches onUnauthorized. Public calls use the plain proxy and enqueue. The
 * two search methods first build a SearchParameter body from paging and filter arguments. Each
 * method builds a fresh proxy, so no state is shared between calls.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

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
import com.talsatra.dana.data.model.filter.SearchFilter;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.talsatra.Category;
import com.talsatra.dana.data.model.point.Point;
import com.talsatra.dana.data.model.subtitle.Subtitle;
import com.talsatra.dana.data.model.survey.Question;
import com.talsatra.dana.data.model.video.ContentResult;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;
import app.network.rest.client.api.CourseApi;

import java.util.List;

public class CourseServices extends BaseRestServices {

    /**
     * The token argument is handed to the CourseApi method as is. Separately, MyInterceptor
     * replaces any Authorization header with the stored value whenever one is stored.
     */
    public void getComments(Context context, String token, int courseId, ApiCallback<List<Comment>> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getComments(token, courseId), callback);
    }

    /**
     * Public endpoint with no token and no interceptor, so a 401 arrives at onError.
     */
    public void getFaqs(int courseId, ApiCallback2<List<FAQ>> callback) {
        enqueue(getCourseApi().getFaqs(courseId), callback);
    }

    public void getCourses(Context context, int count, String token, ApiCallback<List<Course>> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getCourses(token, count), callback);
    }

    public void getCourseContent(Context context, String token, int courseId, ApiCallback<CourseContentAndSessionResult> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getCourseContent(token, courseId), callback);
    }

    public void getCourseSessions(int courseId, ApiCallback2<List<CourseSessionsDetails>> callback) {
        enqueue(getCourseApi().getCourseSessions(courseId), callback);
    }

    public void searchCourses(Integer orderType, Integer groupID, int count, int skip, SearchFilter filter, ApiCallback2<SearchResult> callback) {


        // Builds the search body field by field; any setter that is not called leaves that field
        // at its SearchParameter default.
        SearchParameter model = new SearchParameter();
        model.setOrderBy(orderType);

        // A null groupID skips setGroupId, leaving that field at its default.
        if(groupID != null)
            model.setGroupId(groupID);

        model.setTake(count);

        model.setSkip(skip);

        // Without a filter, none of the type, length, price or rate fields are set; with one, all
        // five are copied. The filter's study time feeds the course length field, and its score
        // feeds the minimum rate.
        if (filter != null) {
            model.setCourseType(filter.getCourseType());
            model.setCourseLength(filter.getStudyTime());
            model.setMinPrice(filter.getMinPrice());
            model.setMaxPrice(filter.getMaxPrice());
            model.setMinRate(filter.getScore());
        }

        // Search is public: it uses the plain proxy, so no token is attached.
        enqueue(getCourseApi().searchCourses(model), callback);
    }

    public void getCategories(Context context, String token, ApiCallback<List<Category>> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getCategories(token), callback);
    }

    /**
     * Authorized paged search narrowed only by categoryId; unlike searchCourses, it sets no order,
     * group or filter fields.
     */
    public void searchCoursesPage(Context context, String token, int count, int skip,int categoryId, ApiCallback<SearchResult> callback) {
        SearchParameter model = new SearchParameter();
        model.setTake(count);
        model.setSkip(skip);
        model.setUserGroupCourseAccessCategory(categoryId);
        enqueueAuthorized(getCourseAuthApi(context).searchCoursesPage(token, model), callback);
    }

    public void getMyCourses(Context context, String token, ApiCallback<MyCoursesItems> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getMyCourses(token), callback);
    }

    public void getAccessNotice(Context context, String token, int courseId, String code, ApiCallback<String> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getAccessNotice(token, courseId, code), callback);
    }

    public void getCoursePoints(int courseId, int count, ApiCallback2<List<Point>> callback) {
        enqueue(getCourseApi().getCoursePoints(courseId, count), callback);
    }

    /**
     * groupId, take and skip go straight into the request without any check.
     */
    public void getWeeklySpecials(int groupId, int take, int skip, ApiCallback2<List<WeeklySpecialResult>> callback) {
        enqueue(getCourseApi().getWeeklySpecials(groupId, take, skip), callback);
    }

    /**
     * courseId is a long here, unlike the int ids of the other methods.
     */
    public void getSubtitles(Context context, String token, long courseId, ApiCallback<List<Subtitle>> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getSubtitles(token, courseId), callback);
    }

    public void getSurveyQuestions(Context context, String token, int courseId, ApiCallback<List<Question>> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getSurveyQuestions(token, courseId), callback);
    }

    public void getComment(Context context, String token, int courseId, ApiCallback<Comment> callback) {
        enqueueAuthorized(getCourseAuthApi(context).getComment(token, courseId), callback);
    }

    /**
     * Takes an enrollment id, not a course id.
     */
    public void exitCourse(Context context, String token, int enrolId, ApiCallback<Integer> callback) {
        enqueueAuthorized(getCourseAuthApi(context).exitCourse(token, enrolId), callback);
    }

    public void submitSurvey(Context context, String token, int courseId, List<Integer> answerIds, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getCourseAuthApi(context).submitSurvey(token, courseId, answerIds), callback);
    }

    /**
     * Sends the whole ContentResult list as one request, with each item's fields going out under
     * their serialized keys.
     */
    public void submitContents(Context context, String token, List<ContentResult> contents, ApiCallback<String> callback) {
        enqueueAuthorized(getCourseAuthApi(context).submitContents(token, contents), callback);
    }

    /**
     * Passes on whatever Integer the server returns; its meaning is not interpreted here.
     */
    public void enrollCourse(Context context, String token, int courseId, ApiCallback<Integer> callback) {
        enqueueAuthorized(getCourseAuthApi(context).enrollCourse(token, courseId), callback);
    }

    public void submitUserComment(Context context, String token, UserComment userComment, ApiCallback<Integer> callback) {
        enqueueAuthorized(getCourseAuthApi(context).submitUserComment(token, userComment), callback);
    }

    public void setCourseLiked(Context context, String token, int courseId, boolean like, ApiCallback<MainResultModel> callback) {
        // One proxy serves both branches. The flag only chooses which Call is built, so the
        // request sent is either like or unlike, never both.
        CourseApi api = getCourseAuthApi(context);
        enqueueAuthorized(like ? api.likeCourse(token, courseId) : api.unlikeCourse(token, courseId), callback);
    }

    /**
     * Identifies the comment by courseId alone.
     */
    public void deleteComment(Context context, String token, int courseId, ApiCallback<MainResultModel> callback) {
        enqueueAuthorized(getCourseAuthApi(context).deleteComment(token, courseId), callback);
    }
}
