package com.talvotro.welove.auth;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;

/**
 * Authorizes the platform the user shares through (AccountManager.getCurrentType: QQ, Weibo or
 * WeChat) with that platform's SDK, by way of ThirdPlatformLoginHelper, which stores the account;
 * the AuthListener hears the answer. The screen hands its onActivityResult to
 * handleActivityResult, since the platforms answer there.
 */
public class ShareAuthHelper implements ThirdPlatformLoginListener {

    private final ThirdPlatformLoginHelper loginHelper;
    private AuthListener authListener;

    public ShareAuthHelper(Activity activity) {
        loginHelper = new ThirdPlatformLoginHelper(activity);
        loginHelper.setListener(this);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Authorizes the current platform. Without forceAuth, a stored token of the platform that has
     * not expired is used again and the platform is not asked.
     */
    public void authorize(Activity activity, boolean forceAuth) {
        loginHelper.startLogin(activity, forceAuth);
    }

    /** Hands a platform screen's result to the SDK that started it. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        loginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTpAuthDidFinished() {
        if (authListener != null) {
            authListener.tpAuthDidFinished();
        }
    }

    @Override
    public void onTpAuthCancelled() {
        if (authListener != null) {
            authListener.tpAuthDidCancel();
        }
    }

    @Override
    public void onTpAuthFailed(String message) {
        if (authListener != null) {
            authListener.tpAuthFailed(message);
        }
    }
}
