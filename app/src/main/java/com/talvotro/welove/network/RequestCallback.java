package com.talvotro.welove.network;

import com.talvotro.welove.request.RequestListener;

/**
 * The callback of an ImageUploader request, as the settings web pages name it: the outcome of the
 * request as a RequestListener hears it (succeeded, failed, network unavailable, upload progress).
 */
public interface RequestCallback extends RequestListener {
}
