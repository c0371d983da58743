package com.talvotro.welove.api;

import com.talvotro.welove.request.RequestListener;

/**
 * The listener of an ApiRequest that sends no file: the outcome of the request as a
 * RequestListener hears it, with no upload progress to follow (onUploading does nothing unless a
 * listener wants it).
 */
public interface ApiRequestListener extends RequestListener {

    @Override
    default void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }
}
