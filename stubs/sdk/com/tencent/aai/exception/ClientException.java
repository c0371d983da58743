package com.tencent.aai.exception;

/** Stand-in for Tencent AAI's client-side error. */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
