package com.talvotro.welove.request;

/**
 * The outcome a {@link RequestListener} gets from a request, as the older screens name it: the
 * server's result code (1 = done) and its error message. Every answer
 * ({@link com.talvotro.welove.network.BaseReceive} and its subclasses) is one.
 */
public abstract class RequestResult extends com.talvotro.welove.http.HttpResponse {

    /** The server's result code: 1 when the request was done, else an error code. */
    public abstract int getResult();

    /** The server's error message, or null. */
    public abstract String getErrorMsg();
}
