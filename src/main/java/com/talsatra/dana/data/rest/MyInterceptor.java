/*
 * Adds the stored authorization value to each request of the authorized client. On a 401, it
 * refreshes the session with the refresh token, saves the new tokens and retries the request once.
 * Tokens live in PreferenceHelper and are read anew each time.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import com.talsatra.dana.data.model.user.LoginResultModel;
import com.talsatra.dana.utilities.PreferenceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MyInterceptor implements Interceptor {

    private Context context;

    MyInterceptor(Context context) {
        this.context = context;
    }

    private boolean refreshSession() {
        PreferenceHelper pref = new PreferenceHelper(context);
        UserServices services = new UserServices();

        LoginResultModel mainResult = services.loginByToken(pref.getRefreshToken());

        // On success, both tokens and the user fields are saved; on null, nothing changes and the
        // method returns false.
        if (mainResult != null) {

            pref.setToken(mainResult.getAccessToken());
            pref.setRefreshToken(mainResult.getRefreshToken());
            pref.setFirstName(mainResult.getName());
            pref.setUserId(mainResult.getUserId());
            pref.setUsername(mainResult.getUsername());
            pref.markLoggedIn();

            return true;
        }
        return false;
    }

    private void setAuthorizationHeader(Request.Builder builder, String token) {
        if (token != null) {
            // Removing first leaves exactly one Authorization header, while a null token leaves
            // the request's own header untouched.
            builder.removeHeader("Authorization");
            builder.addHeader("Authorization", token);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = getToken();

        Request.Builder builder = request.newBuilder();

        setAuthorizationHeader(builder, token);

        Response response = chain.proceed(builder.build());

        if (response.code() == 401) {

            // If the stored value differs from the one just sent, another request has already
            // refreshed it, so this one skips the refresh and retries with the new value.
            if (getToken().equals(token)) {
                boolean refreshed = refreshSession();
                if (!refreshed) {
                    // If the refresh failed, the original 401 goes back up, where
                    // enqueueAuthorized calls onUnauthorized.
                    return response;
                }
            }

            setAuthorizationHeader(builder, getToken());

            // The 401 answer must be closed before the same call is made again.
            response.close();
            return chain.proceed(builder.build());
        }
        return response;
    }

    protected String getToken() {
        PreferenceHelper pref = new PreferenceHelper(context);
        return pref.getAuthorizationHeader();
    }

}
