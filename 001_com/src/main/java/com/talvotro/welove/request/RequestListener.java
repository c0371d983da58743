package com.talvotro.welove.request;

import com.talvotro.welove.network.BaseReceive;

/**
 * Receives the outcome of an ApiRequest on the main thread. requestType and extra are the values
 * set on the request.
 */
public interface RequestListener {

    /** The server answered with result 1. */
    void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra);

    /** The server refused the request (baseReceive holds its error), or its answer was unreadable (null). */
    void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra);

    /** The server could not be reached. */
    void onNetworkUnavailable(int requestType, int errorCode, Object extra);

    /** Upload progress of a request that sends a file. */
    void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data);
}
