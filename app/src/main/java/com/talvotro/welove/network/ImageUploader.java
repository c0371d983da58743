package com.talvotro.welove.network;

import com.talvotro.welove.api.ApiRequest;

/**
 * The backend calls of the settings screens (the web page of a settings item, the portrait
 * upload) under the name they use: an ApiRequest whose callback is set with setCallback.
 */
public class ImageUploader extends ApiRequest {

    /** The callback hears the outcome on the main thread. */
    public void setCallback(RequestCallback callback) {
        setListener(callback);
    }
}
