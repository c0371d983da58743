package com.talvotro.welove.auth;

/**
 * Hears the answer of a platform authorization (QQ, Weibo or WeChat) started by ShareAuthHelper,
 * before sharing through that platform.
 */
public interface AuthListener {

    /** The platform authorized the user; its account is stored for sharing. */
    void tpAuthDidFinished();

    /** The user backed out of the platform's authorization. */
    void tpAuthDidCancel();

    /** The authorization failed; the message says why when the platform tells. */
    void tpAuthFailed(String errorMsg);
}
