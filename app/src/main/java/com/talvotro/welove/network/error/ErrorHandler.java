package com.talvotro.welove.network.error;

import android.app.Activity;

import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Deals with a failed request for a screen in one call: nothing when the screen is gone, else the
 * server's own error message, or the screen's text (messageResId) when the server gave none.
 * An instance is the head of such a chain that a screen links itself.
 */
public class ErrorHandler extends ErrorChain {

    public static void handleError(Throwable e, Activity activity, int messageResId) {
        ErrorChain chain = new ErrorChain();
        ActivityErrorContext context = new ActivityErrorContext(activity);
        chain.setNextHandler(context);
        context.setNextHandler(new ErrorMessage(ResourceUtil.getStr(messageResId)));
        chain.handleError(e);
    }
}
