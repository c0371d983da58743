package com.tencent.aai.exception;

/** Stand-in for Tencent AAI's server-side error. */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
