package com.talvotro.welove.http;

/** Hears how an {@link HttpRequestSender} request ended, on the main thread. */
public interface HttpListener {

    void onNetworkUnavailable(int networkProblemType, int requestType, Object extra);

    void onRequestFailed(HttpResponse httpResponse, int requestType, Object extra);

    void onRequestSucceed(HttpResponse result, int requestType, Object extra);
}
