package com.talvotro.welove.common.callback;

/**
 * Hands back the result of an asynchronous query or event (a count, a flag, a query result).
 */
public interface ResultCallback<T> {

    void returnResult(T result);
}
