package com.talvotro.welove.rxnetwork.base.error.handler;

import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;

/** The last link of an error chain: a short message (see {@link ErrorMessage}). */
public class MessageErrorHandler extends ErrorMessage {

    public MessageErrorHandler(String message) {
        super(message);
    }
}
