/*
 * Adds no fields to ApiRequest; its constructor only forwards the URL.
 */
package com.talvotro.welove.model.send.photo;

import com.talvotro.welove.api.ApiRequest;

public class GetQiniuTokenSend extends ApiRequest {

    public GetQiniuTokenSend(String requestUrl) {
        super(requestUrl);
    }

}
