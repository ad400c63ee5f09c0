/*
 * Wraps account, login and messaging endpoints as Retrofit calls and starts each one; the class
 * keeps no state of its own. Methods without a Context build calls from getGuestUserApi or
 * getUserApi and pass them to enqueue with an ApiCallback2, and several return that Call so a
 * caller can later stop it with cancelRequest. Methods that take a Context build their call from
 * an API obtained for that context and hand it to enqueueAuthorized with an ApiCallback instead.
 * loginByToken is the one method that returns its result directly, through executeSync, rather
 * than through a callback.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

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
import com.talsatra.dana.utilities.AppUtils;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;

import java.util.List;

import retrofit2.Call;

public class UserServices extends BaseRestServices {

    /**
     * Must be called on the main thread. A null call is ignored; otherwise the call is cancelled
     * unless it has both been executed and been cancelled already.
     */
    public static void cancelRequest(final Call<?> call) {
        // The main-thread check runs before the null test, so it applies even when call is null.
        AppUtils.checkMainThread();
        if (call != null && (!call.isExecuted() || !call.isCanceled())) {
            call.cancel();
        }
    }

    /**
     * Sends the credentials with the password grant type, platform and client secret from the base
     * class; the returned Call is the one already enqueued, so it can be passed to cancelRequest.
     */
    public Call<LoginResultModel> login(final String username, final String password,
                                       final ApiCallback2<LoginResultModel> callback) {
        final Call<LoginResultModel> call = getGuestUserApi()
                .login(username, password, getPasswordGrantType(), getPlatform(), getClientSecret());
        enqueue(call, callback);
        return call;
    }


    /**
     * Package-private and without a callback: it builds the same refresh request as
     * loginWithSession but returns whatever executeSync yields for it.
     */
    LoginResultModel loginByToken(final String refreshToken) {
        final Call<LoginResultModel> call = getGuestUserApi()
                .refreshToken(refreshToken, getRefreshGrantType(), getPlatform(), getClientSecret());
        return executeSync(call);
    }

    /**
     * Sends token as a refresh token with the refresh grant type, the same request loginByToken
     * builds, but through enqueue and a callback.
     */
    public Call<LoginResultModel> loginWithSession(final String token,
                                                  final ApiCallback2<LoginResultModel> callback) {
        final Call<LoginResultModel> call = getGuestUserApi()
                .refreshToken(token, getRefreshGrantType(), getPlatform(), getClientSecret());
        enqueue(call, callback);
        return call;
    }

    public Call<Integer> register(final String token,
                                  final String defaultValue,
                                  final String mobile,
                                  final String otp,
                                  final ApiCallback2<Integer> callback) {
        // signUp takes mobile, otp, defaultValue, token in that order, not the order of this
        // method's parameters; keep that mapping if either signature changes.
        final Call<Integer> call = getUserApi().signUp(mobile, otp, defaultValue, token);
        enqueue(call, callback);
        return call;
    }

    public Call<MainResultModel> checkPassword(final String token, final ApiCallback2<MainResultModel> callback) {
        // Only the token is sent, to sendActivationCode; no password value is passed.
        final Call<MainResultModel> call = getUserApi().sendActivationCode(token);
        enqueue(call, callback);
        return call;
    }

    public Call<MainResultModel> changePassword(final String token, final String mobile,
                                                     final ApiCallback2<MainResultModel> callback) {
        // Sends token and mobile to validateScode; the Context-taking changePassword overload
        // further down is the one that sends old and new passwords.
        final Call<MainResultModel> call = getUserApi()
                .validateScode(token, mobile);
        enqueue(call, callback);
        return call;
    }

    public Call<MainResultModel> resetPassword(final String token, final String code,
                                              final String password,
                                              final ApiCallback2<MainResultModel> callback) {
        // token, code and password are packed into one ResetPasswordBody, in that constructor
        // order, and sent as a single request body.
        final ResetPasswordBody body = new ResetPasswordBody(token, code, password);
        final Call<MainResultModel> call = getUserApi().resetPassword(body);
        enqueue(call, callback);
        return call;
    }


    /**
     * Returns the call so a pending resend can be cancelled.
     */
    public Call<Void> requestPasswordReset(final String token, final ApiCallback2<Void> callback) {
        // Calls resendActivationCode with only the token; the callback is typed Void, so success
        // carries no body.
        final Call<Void> call = getUserApi().resendActivationCode(token);
        enqueue(call, callback);
        return call;
    }

    public void registerDevice(final Device device, final ApiCallback2<Void> callback) {
        // No Call is returned here, so this request cannot be handed to cancelRequest.
        final Call<Void> call = getUserApi().postFirstRun(device);
        enqueue(call, callback);
    }


    public void getOrgStaff(final Context context, final String token, final ApiCallback<OrgStaff> callback) {
        // Each method from here that takes a Context hands its call to enqueueAuthorized with an
        // ApiCallback and returns nothing; all but sendSubscriptionInfo get the API from
        // getUserAuthApi(context).
        enqueueAuthorized(getUserAuthApi(context).getOrgStaff(token), callback);
    }

    public void getCertificates(final Context context, final String token, final ApiCallback<List<Certificate>> callback) {
        enqueueAuthorized(getUserAuthApi(context).getCertificates(token), callback);
    }

    public void updateDeviceToken(final Context context, final String token, final String deviceToken, final ApiCallback<Integer> callback) {
        enqueueAuthorized(getUserAuthApi(context).updateToken(token, deviceToken), callback);
    }

    public void checkCode(final Context context, final String token, final int officialCode, final ApiCallback<Boolean> callback) {
        enqueueAuthorized(getUserAuthApi(context).checkCode(token, officialCode), callback);
    }

    public void updateMobile(final Context context, final String token, final String mobile, final ApiCallback<Integer> callback) {
        enqueueAuthorized(getUserAuthApi(context).updateMobile(token, mobile), callback);
    }

    public Call<MainResultModel> verifyOtp(final String token, final String password,
                                              final ApiCallback2<MainResultModel> callback) {
        // activateAccount takes password before token, the reverse of this method's parameters.
        final Call<MainResultModel> call = getUserApi().activateAccount(password, token);
        enqueue(call, callback);
        return call;
    }

    public void getUserProfile(final Context context, final String token, final ApiCallback<UserProfileInfo> callback) {
        enqueueAuthorized(getUserAuthApi(context).getUserProfileInfo(token), callback);
    }

    public void updateUserInfo(final Context context, final String token, final UserInfo userInfo, final ApiCallback<Integer> callback) {
        enqueueAuthorized(getUserAuthApi(context).updateAccount(token, userInfo), callback);
    }

    public void updateProfileImage(final Context context, final String token, final String image, final ApiCallback<MainResultModel> callback) {
        // The image string is wrapped in a new UserImage so it is sent as an object body rather
        // than a bare string.
        final UserImage userImage = new UserImage();
        userImage.setImage(image);
        enqueueAuthorized(getUserAuthApi(context).updateUserPicture(token, userImage), callback);
    }

    public void sendSubscriptionInfo(final Context context, final String token, final SubscriptionInfo info, final ApiCallback<Void> callback) {
        // Uses getAuthUserApi, not getUserAuthApi as the other Context-taking methods here do.
        enqueueAuthorized(getAuthUserApi(context).saveSubscriptionToken(token, info), callback);
    }

    public void sendContactUs(final ContactUs contactUs, final ApiCallback2<Integer> callback) {
        // Goes through getUserApi and enqueue like the guest-side methods, but returns no Call;
        // the callback receives an Integer.
        final Call<Integer> call = getUserApi().postContactUs(contactUs);
        enqueue(call, callback);
    }

    public void getNotifications(final Context context, final String token, final ApiCallback<List<Notification>> callback) {
        enqueueAuthorized(getUserAuthApi(context).getUserMessages(token), callback);
    }

    public void getUserInfo(final Context context, final String token, final ApiCallback<UserInfo> callback) {
        enqueueAuthorized(getUserAuthApi(context).getUserInfo(token), callback);
    }

    public void getUnreadCount(final Context context, final String token, final ApiCallback<Integer> callback) {
        enqueueAuthorized(getUserAuthApi(context).getUnreadMessageCount(token), callback);
    }

    public void updateMessageStatus(final Context context, final String token, final int msgId, final ApiCallback<Boolean> callback) {
        enqueueAuthorized(getUserAuthApi(context).updateMessageStatus(token, msgId), callback);
    }

    public void changePassword(final Context context, final String token, final String currentPassword, final String newPassword,
                               final ApiCallback<MainResultModel> callback) {
        // Overloads the token-and-mobile changePassword above; this one sends current and new
        // passwords in a ChangePasswordBody through the authorized API.
        final ChangePasswordBody body = new ChangePasswordBody();
        body.setNewPass(newPassword);
        body.setOldPass(currentPassword);
        enqueueAuthorized(getUserAuthApi(context).changePassword(token, body), callback);
    }

    public void requestCode(final Context context, final String token, final int task, ApiCallback<String> callback) {
        // task is passed unchanged as the int argument of getCertificate; the callback receives
        // the String body.
        final Call<String> call = getUserAuthApi(context).getCertificate(token, task);
        enqueueAuthorized(call, callback);
    }
}
