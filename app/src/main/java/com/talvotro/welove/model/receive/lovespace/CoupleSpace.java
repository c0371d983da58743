package com.talvotro.welove.model.receive.lovespace;

/**
 * The QQ couple the server knows for a QQ user (part of the tencentLogin answer, and kept by
 * LoverSpaceManager until the couple confirms): ret 0 when there is couple data, whether the lover
 * already has a welove space, the lover's QQ openid, and both partners' QQ nickname, gender (1 male)
 * and head picture.
 */
public class CoupleSpace {

    private int ret;
    private int loverHaveSpace;
    private String loverOpenId;
    private String nick;
    private String loverNick;
    private int gender;
    private int loverGender;
    private String headPic;
    private String loverHeadPic;

    public int getRet() {
        return ret;
    }

    public int getLoverHaveSpace() {
        return loverHaveSpace;
    }

    public String getLoverOpenId() {
        return loverOpenId;
    }

    public void setLoverOpenId(String loverOpenId) {
        this.loverOpenId = loverOpenId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLoverNick() {
        return loverNick;
    }

    public void setLoverNick(String loverNick) {
        this.loverNick = loverNick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLoverGender() {
        return loverGender;
    }

    public void setLoverGender(int loverGender) {
        this.loverGender = loverGender;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getLoverHeadPic() {
        return loverHeadPic;
    }

    public void setLoverHeadPic(String loverHeadPic) {
        this.loverHeadPic = loverHeadPic;
    }
}
