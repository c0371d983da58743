/*
 * Request for uploading a state log; the endpoint URL goes to ApiRequest, while a separate webUrl
 * field is carried as data.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.ApiRequest;

public class UploadStateLogSend extends ApiRequest {

    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public UploadStateLogSend(String url) {
        super(url);
    }
}
