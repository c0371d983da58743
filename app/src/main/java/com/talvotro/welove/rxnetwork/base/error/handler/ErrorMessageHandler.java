package com.talvotro.welove.rxnetwork.base.error.handler;

import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;

/** The last link of an error chain under the album pager's name: a short message (see {@link ErrorMessage}). */
public class ErrorMessageHandler extends ErrorMessage {

    public ErrorMessageHandler(String message) {
        super(message);
    }
}
