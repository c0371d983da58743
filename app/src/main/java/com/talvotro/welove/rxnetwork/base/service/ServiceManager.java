package com.talvotro.welove.rxnetwork.base.service;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.session.UserSession;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the Rx requests (the *ApiService interfaces): calls to the app's
 * backend ({@link ApiHost}), answered as Rx Observables, with JSON read by Gson (snake_case names).
 * The logged-in user's access token goes with every call as the access_token parameter.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> chain.proceed(withAccessToken(chain.request())))
            .build();
    private Retrofit retrofit;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /** The service; built for the current base URL, so a changed backend address is followed. */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = ApiHost.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /** The request with the session's access token added, unless it has one or there is none. */
    private static Request withAccessToken(Request request) {
        String token = UserSession.getInstance().getAccessToken();
        HttpUrl url = request.url();
        if (TextUtils.isEmpty(token) || url.queryParameter("access_token") != null) {
            return request;
        }
        return request.newBuilder()
                .url(url.newBuilder().addQueryParameter("access_token", token).build())
                .build();
    }
}
