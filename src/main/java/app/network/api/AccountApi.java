/*
 * Declares the Retrofit endpoints for account, profile, messaging and certificate requests. Each
 * method only describes an HTTP request and returns an unexecuted Call, which the caller must run
 * with execute() or enqueue(). Methods that take an Authorization header send the header value
 * exactly as the caller builds it, so any scheme prefix must already be in the string. Two methods
 * post form fields to the same token path, one with credentials and one with a refresh token, and
 * both parse the reply into LoginResultModel.
 */
package app.network.api;

import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.certificate.Certificate;
import com.talsatra.dana.data.model.user.ChangePasswordBody;
import com.talsatra.dana.data.model.user.ContactUs;
import com.talsatra.dana.data.model.user.Device;
import com.talsatra.dana.data.model.user.LoginResultModel;
import com.talsatra.dana.data.model.user.Notification;
import com.talsatra.dana.data.model.user.ResetPasswordBody;
import com.talsatra.dana.data.model.user.SubscriptionInfo;
import com.talsatra.dana.data.model.user.UserImage;
import com.talsatra.dana.data.model.user.UserInfo;
import com.talsatra.dana.data.model.user.UserProfileInfo;
import com.talsatra.dana.data.model.user.organizationstaff.OrgStaff;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountApi {
    /**
     * Sends the credentials as form-encoded pairs together with the caller-chosen grant type,
     * client id and client secret. The relative token path is resolved against the Retrofit base
     * URL.
     */
    @FormUrlEncoded
    @POST("token")
    Call<LoginResultModel> login(@Field("username") String userName, @Field("password") String password,
                              @Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    /**
     * The reply is a bare Integer body, not a MainResultModel like the other activation steps.
     */
    @FormUrlEncoded
    @POST("api/account/signup")
    Call<Integer> signUp(@Field("firstName") String firstName, @Field("lastName") String lastName
            , @Field("strPassword") String strPassword, @Field("cellPhone") String cellPhone);

    /**
     * cellPhone goes into the query string, so Retrofit URL-encodes it.
     */
    @GET("api/account/SendActivationCode")
    Call<MainResultModel> sendActivationCode(@Query("cellPhone") String cellPhone);

    @GET("api/account/ValidateScode")
    Call<MainResultModel> validateScode(@Query("cellPhone") String cellPhone, @Query("scode") String sCode);

    @FormUrlEncoded
    @POST("api/account/activate")
    Call<MainResultModel> activateAccount(@Field("sCode") String sCode, @Field("cellPhone") String cellPhone);

    /**
     * Here the phone number is a path segment, not a query parameter. Retrofit encodes it, so a
     * value containing '/' is escaped rather than splitting the path.
     */
    @GET("api/account/resend/{cellPhone}")
    Call<Void> resendActivationCode(@Path("cellPhone") String cellPhone);

    @POST("api/account/reset")
    Call<MainResultModel> resetPassword(@Body ResetPasswordBody resetPasswordBody);

    /**
     * Call<Void> drops any response body, so success can only be read from the response status.
     */
    @POST("api/account/save-token")
    Call<Void> saveSubscriptionToken(@Header("Authorization") String token, @Body SubscriptionInfo subscriptionInfo);

    /**
     * Uses the same token path as login but sends refresh_token in place of username and password.
     */
    @FormUrlEncoded
    @POST("token")
    Call<LoginResultModel> refreshToken(@Field("refresh_token") String refreshToken, @Field("grant_type") String grantType,
                                     @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    @POST("api/Account/update")
    Call<Integer> updateAccount(@Header("Authorization") String token, @Body UserInfo userInfo);

    @POST("api/account/change")
    Call<MainResultModel> changePassword(@Header("Authorization") String token, @Body ChangePasswordBody changePasswordBody);

    /**
     * Same path as getUserInfo. This method parses the reply into UserProfileInfo and that one
     * into UserInfo, so each model picks up the fields it declares from one response.
     */
    @GET("api/Account/userInfo")
    Call<UserProfileInfo> getUserProfileInfo(@Header("Authorization") String token);

    @GET("api/OrgStaff/Get")
    Call<OrgStaff> getOrgStaff(@Header("Authorization") String token);

    @GET("api/Account/userInfo")
    Call<UserInfo> getUserInfo(@Header("Authorization") String token);

    /**
     * Sent without an Authorization header; only the ContactUs body goes out.
     */
    @POST("api/User/PostContactUs")
    Call<Integer> postContactUs(@Body ContactUs contactUs);

    @GET("api/User/GetUserMessages")
    Call<List<Notification>> getUserMessages(@Header("Authorization") String token);

    /**
     * The device token travels as a query parameter, while the account token goes in the
     * Authorization header.
     */
    @GET("api/User/UpdateToken")
    Call<Integer> updateToken(@Header("Authorization") String token, @Query("token") String deviceToken);

    @GET("api/messages/unread")
    Call<Integer> getUnreadMessageCount(@Header("Authorization") String token);

    /**
     * No Authorization header here, so the request carries only the Device body.
     */
    @POST("api/User/FirstRun")
    Call<Void> postFirstRun(@Body Device device);

    @GET("api/certificates")
    Call<List<Certificate>> getCertificates(@Header("Authorization") String token);

    /**
     * The int enrolId fills the path segment, e.g. 42 gives api/certificates/42.
     */
    @GET("api/certificates/{enrolID}")
    Call<String> getCertificate(@Header("Authorization") String token, @Path("enrolID") int enrolId);

    @POST("api/User/UpdateUserPicture")
    Call<MainResultModel> updateUserPicture(@Header("Authorization") String token, @Body UserImage userImage);

    /**
     * A GET with msgId in the query string; the Boolean body is the server's reply.
     */
    @GET("api/User/PostUserMessagesStatus")
    Call<Boolean> updateMessageStatus(@Header("Authorization") String token, @Query("msgId") int msgId);

    @GET("api/Account/UpdateMobile")
    Call<Integer> updateMobile(@Header("Authorization") String token, @Query("mobile") String mobile);

    /**
     * Checks the code sent to the new mobile number.
     */
    @GET("api/Account/CheckCode")
    Call<Boolean> checkCode(@Header("Authorization") String token, @Query("code") int code);
}
