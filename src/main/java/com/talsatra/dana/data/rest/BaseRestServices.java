/*
 * Shared base for the service classes: it builds Retrofit API proxies and turns each Call into
 * callback events. Subclasses pick either a plain proxy or an authorized one, whose client runs
 * MyInterceptor, and pass the Call to enqueue or enqueueAuthorized. Both dispatchers call onStart
 * before the request and onFinish after every outcome. executeSync runs a Call on an AsyncTask and
 * waits for its body.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;
import app.network.api.AccountApi;
import app.network.rest.client.api.CourseApi;
import app.network.rest.client.api.ExamApi;
import app.network.rest.client.api.GroupApi;
import app.network.rest.client.api.HomePageApi;
import app.network.rest.client.api.InstituteApi;
import app.network.rest.client.api.PackageApi;
import app.network.rest.client.api.PurchaseApi;
import app.network.api.QaApi;
import app.network.api.SearchApi;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BaseRestServices {

    /**
     * Base URL for every Retrofit instance; the system property dana.api.url overrides the default
     * when it is set.
     */
    static String getBaseUrl() {
        return System.getProperty("dana.api.url", "https://api.coursehub.example/");
    }

    static String getPlatform() {
        return "android";
    }

    static String getClientSecret() {
        return "CLIENT_SECRET_PLACEHOLDER";
    }

    static String getContentType() {
        return "application/json";
    }

    static String getPasswordGrantType() {
        return "password";
    }

    static String getRefreshGrantType() {
        return "refresh_token";
    }

    <E> Call<E> enqueue(final Call<E> call, final ApiCallback2<E> callback) {
        // onStart fires synchronously on the caller's thread, before the request is queued.
        callback.onStart();
        call.enqueue(new Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                // Any 2xx code counts as success; the body may still be null, for example on a
                // 204, and is passed on as is.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response);
                }
                // onFinish runs after whichever of onSuccess or onError fired.
                callback.onFinish();
                if(!response.isSuccessful())
                    Log.e("RETROFIT_ERROR", response.message());
            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                t.printStackTrace();
                // A cancelled call skips onFailure but still gets onFinish, so cleanup runs either
                // way.
                if (!call.isCanceled())
                    callback.onFailure();
                callback.onFinish();
            }
        });
        // Returned so the caller can cancel the call later.
        return call;

    }

    <E> void enqueueAuthorized(final Call<E> call, final ApiCallback<E> callback) {
        // Same flow as enqueue, except a 401 goes to onUnauthorized instead of onError. On an
        // authorized proxy, such a 401 is what remains after MyInterceptor's refresh attempt.
        callback.onStart();
        call.enqueue(new Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else if (response.code() == 401) {
                    callback.onUnauthorized();
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
                if(!response.isSuccessful())
                    Log.e("RETROFIT_ERROR", response.message());
            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled())
                    callback.onFailure();
                callback.onFinish();
            }
        });
    }

    /**
     * Every call of these getters builds a new Retrofit and OkHttp client; no proxy is cached.
     */
    CourseApi getCourseApi() {
        return RetrofitClient.createRetrofit().create(CourseApi.class);
    }

    /**
     * The auth variants hand the Context on to MyInterceptor, which uses it to read and store
     * tokens in preferences.
     */
    CourseApi getCourseAuthApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(CourseApi.class);
    }

    ExamApi getExamApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(ExamApi.class);
    }

    GroupApi getGroupApi() {
        return RetrofitClient.createRetrofit().create(GroupApi.class);
    }

    HomePageApi getHomePageApi() {
        return RetrofitClient.createRetrofit().create(HomePageApi.class);
    }

    InstituteApi getInstituteApi() {
        return RetrofitClient.createRetrofit().create(InstituteApi.class);
    }

    PackageApi getPackageApi() {
        return RetrofitClient.createRetrofit().create(PackageApi.class);
    }

    PackageApi getPackageAuthApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(PackageApi.class);
    }

    PurchaseApi getPurchaseApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(PurchaseApi.class);
    }

    QaApi getQuestionApi(Context context) { return RetrofitClient.createAuthRetrofit(context).create(QaApi.class); }

    AccountApi getUserApi() {
        return RetrofitClient.createRetrofit().create(AccountApi.class);
    }

    AccountApi getUserAuthApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(AccountApi.class);
    }

    SearchApi getMiscApi() {
        return RetrofitClient.createRetrofit().create(SearchApi.class);
    }

    AccountApi getGuestUserApi() {
        return RetrofitClient.createRetrofit().create(AccountApi.class);
    }

    AccountApi getAuthUserApi(Context context) {
        return RetrofitClient.createAuthRetrofit(context).create(AccountApi.class);
    }

    <E> E executeSync(Call<E> call){
        // A new task is needed for each call, since an AsyncTask instance can run only once.
        AsyncTaskCall<E> atc = new AsyncTaskCall<>();
        try {
            // get() blocks the calling thread until doInBackground returns, which turns the task
            // into a synchronous result.
            return atc.execute(call).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null stands for an interruption, a failed task, an IO error or a null body, and callers
        // cannot tell these apart.
        return null;
    }

    private static class AsyncTaskCall<E> extends AsyncTask<Call<E>, Void, E> {
        @Override
        protected E doInBackground(Call<E>... call) {
            try {
                // execute() runs the request on the task's thread. Only the body is kept, so a
                // non-2xx answer yields null.
                return call[0].execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
