package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK's BaseResp (no registry serves the SDK): WeChat's answer to a
 * request, with its error code.
 */
public abstract class BaseResp {

    /** The error codes of an answer. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The type of the request this answers, one of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
