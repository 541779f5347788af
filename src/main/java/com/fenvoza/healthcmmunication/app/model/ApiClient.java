package com.fenvoza.healthcmmunication.app.model;

import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.healthcmmunication.app.model.util.HttpUtils;
import com.fenvoza.healthcommunication.app.Constant;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit ApiService. Its relative path "mobile" resolves against Constant.WEB_URL's base, so
 * calls go to the same endpoint the screens post to through NetworkUtil.
 */
public class ApiClient {

    private static final String BASE_URL = Constant.WEB_URL.substring(0, Constant.WEB_URL.lastIndexOf('/') + 1);

    /**
     * Swaps scheme, host and port for the server setting on each request, as NetworkUtil does.
     */
    private static final Interceptor SERVER_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            String resolved = NetworkUtil.resolveUrl(url);
            if (!resolved.equals(url)) {
                request = request.newBuilder().url(HttpUrl.get(resolved)).build();
            }
            return chain.proceed(request);
        }
    };

    public static final ApiService service = createService();

    private static ApiService createService() {
        OkHttpClient.Builder client = HttpUtils.client.newBuilder();
        // First, so that the logging interceptor shows the URL actually requested.
        client.interceptors().add(0, SERVER_INTERCEPTOR);
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
