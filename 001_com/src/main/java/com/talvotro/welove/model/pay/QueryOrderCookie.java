package com.talvotro.welove.model.pay;

/** What a payment's order query carries along: the SDK's result status, the subject and the pay platform (0 Alipay, 1 WeChat). */
public class QueryOrderCookie {

    private int resultStatus;
    private String subject;
    private int payPlatformId;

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
