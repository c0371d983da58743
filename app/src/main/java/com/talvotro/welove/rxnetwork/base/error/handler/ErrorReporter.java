package com.talvotro.welove.rxnetwork.base.error.handler;

import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.tools.log.RemoteLog;

/**
 * A link that records the failure in the remote log (the server's code and message, or the cause
 * when no answer came) and hands it on, so the links after it still deal with it.
 */
public class ErrorReporter extends ErrorChain {

    @Override
    protected boolean handleHere(Throwable e) {
        if (e instanceof ApiException) {
            RemoteLog.traceCritical("request refused: " + ((ApiException) e).getCode() + " " + e.getMessage(), false);
        } else {
            RemoteLog.traceCritical("request failed: " + e, false);
        }
        return false;
    }
}
