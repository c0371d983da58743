package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK's IUiListener (no registry serves the SDK): receives the
 * answer of a QQ request such as login.
 */
public interface IUiListener {

    /** The request succeeded; for login the response is a JSONObject with the token fields. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
