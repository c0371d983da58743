package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat OpenSDK's ConstantsAPI (no registry serves the SDK): the request types.
 */
public final class ConstantsAPI {

    /** A sign-in request (SendAuth). */
    public static final int COMMAND_SENDAUTH = 1;

    /** A share request (SendMessageToWX). */
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    /** A payment request (PayReq). */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
