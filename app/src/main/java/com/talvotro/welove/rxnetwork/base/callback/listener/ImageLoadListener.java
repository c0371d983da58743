package com.talvotro.welove.rxnetwork.base.callback.listener;

/**
 * Follows the load of a picture into a view: before the request is made, when it starts, and how
 * it ends (shown, or an error).
 */
public interface ImageLoadListener {

    void onBeforeLoad();

    void onStart();

    void onComplete();

    void onError(Exception e);
}
