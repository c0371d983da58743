package com.talvotro.welove.rxnetwork.base.error.handler;

import android.app.Activity;

import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * A link that lets the app's common dialog deal with a refusal it knows (e.g. a bad token); the
 * chain goes on when the screen is gone or the dialog did not take the error.
 */
public class ApiErrorHandler extends ErrorChain {

    private final Activity activity;

    public ApiErrorHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean handleHere(Throwable e) {
        return e instanceof ApiException && activity != null && !activity.isFinishing()
                && ResourceUtil.apiRequestFailedDialog(((ApiException) e).getCode(), activity);
    }
}
