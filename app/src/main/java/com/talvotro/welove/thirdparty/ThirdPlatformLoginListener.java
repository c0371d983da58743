package com.talvotro.welove.thirdparty;

/**
 * Receives the answer of a QQ, Weibo or WeChat sign-in started by ThirdPlatformLoginHelper.
 */
public interface ThirdPlatformLoginListener {

    /** The platform signed the user in; its auth info is stored in ThirdPlatformManager. */
    void onTpAuthDidFinished();

    /** The user backed out of the platform's sign-in. */
    void onTpAuthCancelled();

    /** The platform's sign-in failed; message says why, when the platform tells. */
    void onTpAuthFailed(String message);
}
