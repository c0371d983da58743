package com.talvotro.welove.network.error;

import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorChain;

/** The link of an error chain before the alert message that the screen shows for a failed request. */
public class ErrorAlertHandler extends ErrorChain {
}
