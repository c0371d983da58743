package com.talvotro.welove.network;

/**
 * Hears the answer of a post request (GroupPostRequest) on the main thread: the server's answer,
 * the request type set on the request and its extra.
 */
public interface PostRequestListener {

    /** The server answered with result 1. */
    void onRequestSucceed(ApiResponse response, int reqType, Object param);

    /** The server refused the post (response holds its error), or its answer was unreadable (null). */
    void onRequestFailed(ApiResponse response, int reqType, Object param);

    /** The server could not be reached. */
    void onNetworkUnavailable(int reqType, int errorCode, Object param);
}
