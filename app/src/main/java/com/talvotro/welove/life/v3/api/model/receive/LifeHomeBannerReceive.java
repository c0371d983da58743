/*
 * One home-page banner as sent by the server: an image url, an outbound link and its display name,
 * ids for the banner and its subject, a game type and a flag. The flag is compared against the
 * FLAG_ constants, which name five kinds of target from 0 to 4.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.network.BaseReceive;

public class LifeHomeBannerReceive extends BaseReceive {

    //0-生活记录详情
    public static final int FLAG_LIFE_DETAIL = 0;
    //1-文章详情
    public static final int FLAG_GROUP_ARTICLE = 1;
    //2-专题的 url
    public static final int FLAG_SPECIAL_TOPIC = 2;
    //3-任意网址
    public static final int FLAG_SPECIAL_WEB = 3;
    //4-游戏
    public static final int FLAG_GAME = 4;

    private String photoUrl;
    private String link; //外链接
    private int bannerId;
    /**
     * A long, unlike bannerId, which is an int.
     */
    private long subjectId;
    /**
     * Expected to hold one of the FLAG_ values; any value outside 0 to 4 matches none of them.
     */
    private int flag;
    private int gameType;
    private String linkName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
}
