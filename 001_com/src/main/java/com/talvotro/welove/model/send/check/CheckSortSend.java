package com.talvotro.welove.model.send.check;

import com.talvotro.welove.base.BaseRequest;

/**
 * Request carrying a new card order as one string in newsort.
 */
public class CheckSortSend extends BaseRequest {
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
