package com.talvotro.welove.core.callback;

/** Hears the result of an asynchronous count or store (e.g. a badge count). */
public interface CountCallback<T> {
    void onResult(T result);
}
