package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.api.BaseSend;

/**
 * Registration request for a couple, using BaseSend. It holds the lover's profile fields
 * together with this user's platform id and expiry.
 */
public class QQCoupleRegSend extends BaseSend {

    private String loverPlatformUid;
    private String loverUserName;
    /**
     * A primitive int, so an unset gender is sent as 0.
     */
    private int loverGender;
    private String loverHeadPic;


    /**
     * This user's own platform id, next to the lover's id above.
     */
    private String platformUid;
    /**
     * A long here, but the share requests hold platformExpireIn as a String. Converting between
     * them is left to callers.
     */
    private long platformExpireIn;

    public String getLoverPlatformUid() {
        return loverPlatformUid;
    }

    public void setLoverPlatformUid(String loverPlatformUid) {
        this.loverPlatformUid = loverPlatformUid;
    }

    public String getLoverUserName() {
        return loverUserName;
    }

    public void setLoverUserName(String loverUserName) {
        this.loverUserName = loverUserName;
    }

    public int getLoverGender() {
        return loverGender;
    }

    public String getLoverHeadPic() {
        return loverHeadPic;
    }

    public void setLoverHeadPic(String loverHeadPic) {
        this.loverHeadPic = loverHeadPic;
    }

    public void setLoverGender(int loverGender) {
        this.loverGender = loverGender;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public long getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(long platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    /**
     * The URL passed in goes to BaseSend, and this class never changes it.
     */
    public QQCoupleRegSend(String requestUrl) {
        super(requestUrl);
    }

}
