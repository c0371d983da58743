package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK's BaseReq (no registry serves the SDK): a request the app sends
 * to WeChat.
 */
public abstract class BaseReq {

    /** Set by the app to match the answer to its request. */
    public String transaction;

    /** The request type, one of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
