package com.fenvoza.healthcmmunication.app.model.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {
    private HttpUtils() {
        // empty constructor
    }

    /**
     * One shared client for all callers. Both connecting and reading give up after 20 seconds.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(createHttpLoggingInterceptor())
        .build();

    private static HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        // NONE level logs nothing for calls made through this client, so headers and bodies stay out
        // of the system log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }
}
