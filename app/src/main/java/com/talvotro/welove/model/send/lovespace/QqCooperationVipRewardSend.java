/*
 * Request built on ApiRequest rather than BaseSend, taking its URL at construction and carrying
 * one openId string.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.api.ApiRequest;

public class QqCooperationVipRewardSend extends ApiRequest {

    private String openId;

    public QqCooperationVipRewardSend(String requestUrl) {
        super(requestUrl);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

}
