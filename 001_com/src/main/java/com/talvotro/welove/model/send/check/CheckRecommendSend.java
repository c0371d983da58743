package com.talvotro.welove.model.send.check;

import com.talvotro.welove.base.BaseRequest;

/**
 * Request with no fields beyond its endpoint.
 */
public class CheckRecommendSend extends BaseRequest {
    public CheckRecommendSend(String apiUrl) {
        super(apiUrl);
    }
}
