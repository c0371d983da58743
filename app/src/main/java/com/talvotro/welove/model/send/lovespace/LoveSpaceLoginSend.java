/*
 * Login request carrying a platform token and platform uid as strings, both null until set, and
 * handing its request URL to BaseSend through its one constructor.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.api.BaseSend;

/**
 * Extends BaseSend with a path. The request URL is fixed once, at construction.
 */
public class LoveSpaceLoginSend extends BaseSend {

    private String platformToken;
    private String platformUid;

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    /**
     * Being the only constructor, it means every caller must pass a URL argument; there is no
     * no-argument form.
     */
    public LoveSpaceLoginSend(String requestUrl) {
        super(requestUrl);
    }

}
