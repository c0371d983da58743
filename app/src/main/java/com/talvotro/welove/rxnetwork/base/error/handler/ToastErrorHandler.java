package com.talvotro.welove.rxnetwork.base.error.handler;

import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;

/** The last link of an error chain: a short message (see {@link ErrorMessage}). */
public class ToastErrorHandler extends ErrorMessage {

    public ToastErrorHandler(String message) {
        super(message);
    }
}
