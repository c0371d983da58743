package com.talvotro.welove.tokenManager;

import android.app.Activity;

import com.talvotro.welove.R;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Renews the WeChat authorization of a signed-in user: asks WeChat to sign in again and keeps the
 * new token (ThirdPlatformLoginHelper stores it); tells the user how it went.
 */
public class TPAuthProcesser implements ThirdPlatformLoginListener {

    private final ThirdPlatformLoginHelper helper;

    public TPAuthProcesser(Activity activity) {
        helper = new ThirdPlatformLoginHelper(activity);
        helper.setListener(this);
    }

    /** Starts the WeChat sign-in (force: ask WeChat even if a token is kept). */
    public void authorize(Activity activity, boolean force) {
        ThirdPlatformManager.getInstance().setCurrentPlatform("wechat");
        helper.startLogin(activity, force);
    }

    @Override
    public void onTpAuthDidFinished() {
        ResourceUtil.showMsg(R.string.str_auth_renewed);
    }

    @Override
    public void onTpAuthCancelled() {
        ResourceUtil.showMsg(R.string.str_auth_cancelled);
    }

    @Override
    public void onTpAuthFailed(String message) {
        ResourceUtil.showMsg(message != null ? message : ResourceUtil.getStr(R.string.str_auth_failed));
    }
}
