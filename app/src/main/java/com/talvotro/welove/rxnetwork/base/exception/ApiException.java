package com.talvotro.welove.rxnetwork.base.exception;

/**
 * A Rx request the server refused: its result code (anything but 1) and its error message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The server's result code. */
    public int getCode() {
        return code;
    }

    /** The server's result code (the name most screens use). */
    public int getErrorCode() {
        return code;
    }
}
