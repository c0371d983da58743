/*
 * Share request extending BaseSend: shareType names what is shared, photoId and text give the
 * content, and platform with its token, uid and expiry describe the account used. The three
 * constants are candidate shareType values, but setShareType accepts any string and nothing here
 * checks it.
 */
package com.talvotro.welove.model.send.share;

import com.talvotro.welove.api.BaseSend;

/**
 * 普通的分享
 */

public class CommonShare extends BaseSend {

    public static final String SHARE_TYPE_WELOVE = "welove";
    public static final String SHARE_TYPE_SINGLE = "single";
    /**
     * The constant name and its value differ: SHARE_TYPE_WELCOME holds "love_space".
     */
    public static final String SHARE_TYPE_WELCOME = "love_space";

    /**
     * A boxed Long, so it stays null when never set rather than defaulting to 0.
     */
    private Long photoId;
    private String text;
    private String platform;
    private String shareType;
    /**
     * Expiry is held as a string here, while QQCoupleRegSend keeps its expiry as a long.
     */
    private String platformExpireIn;
    private String platformToken;
    private String platformUid;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(String platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

}
