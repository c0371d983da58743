package com.talvotro.welove.rxnetwork.base.queue;

import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

/** Sends Rx requests as they are handed in (through {@link RequestManager}). */
public class ApiRequestQueue {

    private static final ApiRequestQueue INSTANCE = new ApiRequestQueue();

    public static ApiRequestQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(BaseRequest request) {
        RequestManager.getInstance().execute(request);
    }
}
