/*
 * Declares the two exam calls. Both take the Content-Type header value from the caller, and
 * fetchExam sends isFinal in the query as true or false, together with count, page and mode.
 */
package app.network.rest.client.api;

import com.talsatra.dana.data.model.exam.ExamResult;
import com.talsatra.dana.data.model.exam.ExamResultBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Exam endpoints: the questions of an exam, and the answers sent back for grading.
 */
public interface ExamApi {

    @GET("api/Exam/GetExam")
    Call<ExamResult> fetchExam(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                               @Query("courseId") int courseId, @Query("isFinal") boolean isFinal,
                               @Query("count") int count, @Query("page") int page, @Query("mode") int mode);

    /**
     * The graded answer comes back as the same ExamResult type that fetchExam returns.
     */
    @POST("api/Exam/SubmitExam")
    Call<ExamResult> submitExam(@Header("Content-Type") String contentType, @Header("Authorization") String token,
                                @Body ExamResultBody examResultBody);
}
