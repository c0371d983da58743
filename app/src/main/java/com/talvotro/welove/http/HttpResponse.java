package com.talvotro.welove.http;

/**
 * A server's answer as the HTTP layer hands it over: its result code (1 = done) and error message.
 * Every answer ({@link com.talvotro.welove.network.BaseReceive} and its subclasses) is one.
 */
public abstract class HttpResponse {

    public abstract int getResult();

    public abstract String getErrorMsg();
}
