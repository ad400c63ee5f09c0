/*
 * Declares calls keyed by an integer id: one GET each for a teacher and an institute, both
 * answered with InstituteOrTeacher. There is also one POST each that sends a SearchParameter body
 * to that entity's Courses path and returns a SearchResult.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.course.search.SearchParameter;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.institute.InstituteOrTeacher;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Teacher and institute pages and their courses; no token is sent.
 */
public interface InstituteApi {

    @GET("api/Teacher/Get")
    Call<InstituteOrTeacher> getTeacher(@Query("id") int id);

    @GET("api/Institute/Get")
    Call<InstituteOrTeacher> getInstitute(@Query("id") int id);

    @POST("api/Teacher/Courses")
    Call<SearchResult> searchTeachers(@Body SearchParameter searchParameter);

    @POST("api/Institute/Courses")
    Call<SearchResult> searchInstitutes(@Body SearchParameter searchParameter);
}
