package com.talvotro.welove.network.error;

import android.app.Activity;

import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Deals with a failed request for a screen in one call: nothing when the screen is gone, else the
 * server's own error message, or the screen's text (messageResId) when the server gave none.
 * As an instance it is the head of a chain the screen links (setNext) and runs with the
 * HttpError of an HttpManager/ApiClient request.
 */
public class ErrorHandler extends ErrorChain {

    /**
     * Runs the chain with the failure: the server's refusal (a result code in the server slot) as
     * an ApiException with its message, anything else (no or unreadable answer) as an IOException.
     */
    public void handleError(HttpError error) {
        int code = error.getErrorCode(HttpError.SLOT_SERVER);
        if (code != HttpError.NO_ANSWER && code != 0) {
            handleError(new ApiException(code, error.getErrorMessage(HttpError.SLOT_SERVER)));
        } else {
            handleError(new java.io.IOException(error.getErrorMessage(HttpError.SLOT_HTTP)));
        }
    }

    public static void handleError(Throwable e, Activity activity, int messageResId) {
        ErrorChain chain = new ErrorChain();
        ActivityErrorContext context = new ActivityErrorContext(activity);
        chain.setNextHandler(context);
        context.setNextHandler(new ErrorMessage(ResourceUtil.getStr(messageResId)));
        chain.handleError(e);
    }
}
