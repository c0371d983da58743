package com.talvotro.welove.request;

import com.talvotro.welove.network.BaseReceive;

/**
 * Receives the outcome of an ApiRequest on the main thread. requestType and extra are the values
 * set on the request.
 */
public interface RequestListener {

    /**
     * The server answered with result 1. A listener overrides either this form or the
     * {@link RequestResult} form that the older screens use; each hands over to the other.
     */
    default void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        onRequestSucceed((RequestResult) baseReceive, requestType, extra);
    }

    /** The server answered with result 1 (the older screens' form). */
    default void onRequestSucceed(RequestResult result, int requestType, Object extra) {
        onRequestSucceed((BaseReceive) result, requestType, extra);
    }

    /** The server refused the request (baseReceive holds its error), or its answer was unreadable (null). */
    default void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        onRequestFailed((RequestResult) baseReceive, requestType, extra);
    }

    /** The server refused the request, or its answer was unreadable (null) (the older screens' form). */
    default void onRequestFailed(RequestResult result, int requestType, Object extra) {
        onRequestFailed((BaseReceive) result, requestType, extra);
    }

    /** The server could not be reached. */
    void onNetworkUnavailable(int requestType, int errorCode, Object extra);

    /** Upload progress of a request that sends a file. */
    void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data);
}
