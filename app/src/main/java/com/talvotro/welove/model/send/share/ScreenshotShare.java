/*
 * Screenshot share request extending BaseSend: filePath names the image file, text goes with it,
 * and platform plus token, uid and expiry describe the account used. SHARE_TYPE is a value meant
 * for shareType, but nothing in this class assigns it, so callers must call setShareType
 * themselves.
 */
package com.talvotro.welove.model.send.share;

import com.talvotro.welove.api.BaseSend;

/**
 * 截屏分享
 */

public class ScreenshotShare extends BaseSend {

    public static final String SHARE_TYPE = "timeline_screen";

    private String text;
    private String platform;
    /**
     * Expiry kept as a string, the same as in CommonShare.
     */
    private String platformExpireIn;
    private String platformToken;
    private String platformUid;
    private String filePath;
    private String shareType;
    /**
     * A boxed Integer, so it stays null until set; it is the only numeric field in this class.
     */
    private Integer subType;

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
