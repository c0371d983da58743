package com.talvotro.welove.model.pay;

/** What a payment's order query carries along: the SDK's result status, the subject and the pay platform (0 Alipay, 1 WeChat). */
public class QueryOrderCookie {

    private int resultStatus;
    private String subject;
    private int payPlatformId;
    private String orderId;
    private String context;
    private String methodName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** The page's context of the call that paid, handed back to it with the outcome. */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /** The page's call that paid (shopPay, buyGoods). */
    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getPayPlatformId() {
        return payPlatformId;
    }

    public void setPayPlatformId(int payPlatformId) {
        this.payPlatformId = payPlatformId;
    }
}
