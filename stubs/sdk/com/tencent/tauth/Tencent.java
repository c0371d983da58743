package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Tencent QQ Connect SDK's Tencent entry class (no registry serves the SDK).
 * There is no QQ sign-in service here: login (and a share) answers at once that the user
 * cancelled, so the app's cancel path runs; the session set by setAccessToken/setOpenId is only
 * held in memory, and logout forgets it.
 */
public class Tencent {

    private String accessToken;
    private String expiresIn;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts a QQ login; here it reports at once that the user cancelled. Returns 0. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return 0;
    }

    /**
     * Shares to a QQ chat (the share's fields in params); here there is no QQ to share with, so it
     * reports at once that the user cancelled.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Forgets the QQ session held by this instance. */
    public void logout(Context context) {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Hands a QQ screen's result to the listener. The stand-in never starts a QQ screen, so there
     * is no result of its own to hand over: returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
