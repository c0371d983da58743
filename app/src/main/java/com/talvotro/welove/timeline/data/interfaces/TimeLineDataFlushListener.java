package com.talvotro.welove.timeline.data.interfaces;

/**
 * Hears the answer of a timeline data request: code 1 with the data, or a failure code (the
 * server's result code, -10 when the server could not be reached) with what was answered.
 */
public interface TimeLineDataFlushListener<T> {
    void receive(int code, T data);
}
