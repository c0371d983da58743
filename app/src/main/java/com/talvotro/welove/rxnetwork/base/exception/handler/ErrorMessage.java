package com.talvotro.welove.rxnetwork.base.exception.handler;

import android.text.TextUtils;

import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The last link: shows a short message. When the server refused the request with a message of
 * its own, that message is shown; otherwise (no answer, unreadable answer) the screen's text.
 */
public class ErrorMessage extends ErrorChain {

    private final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }

    @Override
    protected boolean handleHere(Throwable e) {
        String text = message;
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            text = e.getMessage();
        }
        if (!TextUtils.isEmpty(text)) {
            ResourceUtil.showMsg(text);
        }
        return true;
    }
}
