package com.talvotro.welove.rxnetwork.base.exception.handler;

import android.text.TextUtils;

import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The link that shows the server's own reason when it refused a request with one; any other
 * failure goes on to the next link (e.g. the screen's ErrorMessage).
 */
public class ErrorContent extends ErrorChain {

    @Override
    protected boolean handleHere(Throwable e) {
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            ResourceUtil.showMsg(e.getMessage());
            return true;
        }
        return false;
    }
}
