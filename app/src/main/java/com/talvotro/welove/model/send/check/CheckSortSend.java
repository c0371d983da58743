/*
 * Request body carrying a new check-card ordering as a single String, null until set, with the API
 * URL passed to BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckSortSend extends BaseSend {
    private String newsort;

    public String getNewsort() {
        return newsort;
    }

    public void setNewsort(String newsort) {
        this.newsort = newsort;
    }

    public CheckSortSend(String apiUrl) {
        super(apiUrl);
    }
}
