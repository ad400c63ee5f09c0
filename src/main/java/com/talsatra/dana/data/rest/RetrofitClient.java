/*
 * Builds Retrofit instances with Gson conversion, the shared base URL, and 20-second connect and
 * read timeouts. The auth variant differs only in adding a MyInterceptor bound to the given
 * Context. Every call builds a new OkHttp client, so connection pools are not shared between
 * instances.
 */
package com.talsatra.dana.data.rest;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {

    static Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(BaseRestServices.getBaseUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpClient);

        return retrofitBuilder.build();
    }

    static Retrofit createAuthRetrofit(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        // Added as an application interceptor, so it sees each call once and may call proceed a
        // second time for the retry after a refresh.
        builder.addInterceptor(new MyInterceptor(context));
        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(BaseRestServices.getBaseUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpClient);

        return retrofitBuilder.build();
    }


}
