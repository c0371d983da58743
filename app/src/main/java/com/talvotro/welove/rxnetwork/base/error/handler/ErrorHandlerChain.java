package com.talvotro.welove.rxnetwork.base.error.handler;

import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;

/** The head of an error chain under the wish screens' name (see {@link ErrorChain}). */
public class ErrorHandlerChain extends ErrorChain {
}
