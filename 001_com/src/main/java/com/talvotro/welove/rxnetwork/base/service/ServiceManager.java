package com.talvotro.welove.rxnetwork.base.service;

import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.net.NetworkRequester;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the rx requests' API service interfaces (Retrofit): their paths are taken from the
 * backend's base URL (ApiHost), they go through the app's one HTTP client, answers are read with
 * the app's Gson (snake_case names), and each call is an rx Observable.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private Retrofit retrofit;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /** The implementation of the service interface. */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = ApiHost.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(NetworkRequester.client())
                    .addConverterFactory(GsonConverterFactory.create(ApiRequest.gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
