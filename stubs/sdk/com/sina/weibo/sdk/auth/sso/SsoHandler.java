package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's SsoHandler (no registry serves the SDK), which signs the user in
 * through the Weibo app. There is no Weibo sign-in service here: authorize answers at once that
 * the user cancelled, so the app's cancel path runs.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Hands the Weibo screen's result to the listener given to authorize. The stand-in never
     * starts a Weibo screen, so there is nothing to hand over.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
