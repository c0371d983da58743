package com.talvotro.welove.network;

/**
 * The common part of every server answer: result (1 when the request was done, else an error
 * code) and the server's error message.
 */
public class BaseReceive extends com.talvotro.welove.request.RequestResult {

    /** The result of a request the server carried out. */
    public static final int RESULT_OK = 1;

    private int result;
    private String errorMsg;

    @Override
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
