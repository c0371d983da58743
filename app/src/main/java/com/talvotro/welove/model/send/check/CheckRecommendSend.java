/*
 * Request body with no fields of its own; only the API URL reaches BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckRecommendSend extends BaseSend {
    public CheckRecommendSend(String apiUrl) {
        super(apiUrl);
    }
}
