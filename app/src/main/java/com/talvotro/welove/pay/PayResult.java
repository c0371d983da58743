package com.talvotro.welove.pay;

/** A payment's outcome as a web page hears it: the order, the SDK's result status, its message, platform, call and context. */
public class PayResult {

    public String orderId;
    /** 9000 paid, 6001 cancelled, 4000 failed; other codes are the app's own (1 offline, 2 not paid, 69 not confirmed yet). */
    public int resultStatus;
    public String errorMessage;
    /** 0 Alipay, 1 WeChat Pay. */
    public int payPlatformId;
    public String context;
    public String methodName;
}
