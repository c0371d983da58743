package com.talvotro.welove.network.error;

import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * A link that notes in the log where a failure came from: the server's refusal (its code) or the
 * network (no answer); it hands the error on to the links after it.
 */
public class ErrorSource extends ErrorChain {

    private static final String TAG = "ErrorSource";

    @Override
    protected boolean handleHere(Throwable e) {
        if (e instanceof ApiException) {
            WeloveLog.w(TAG, "refused by the server: " + ((ApiException) e).getCode() + " " + e.getMessage());
        } else {
            WeloveLog.w(TAG, "no answer from the server: " + e.getMessage());
        }
        return false;
    }
}
