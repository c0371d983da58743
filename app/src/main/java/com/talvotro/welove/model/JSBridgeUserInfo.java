/*
 * A plain bean with one private field and one getter and setter pair per value, holding no logic.
 * Any field never set stays null, or 0 for gender.
 */
package com.talvotro.welove.model;

/**
 * The signed-in user as pages reached through the JS bridge see them: ids, name, avatar, gender,
 * the partner's id and the love space.
 */
public class JSBridgeUserInfo {

    /**
     * The ids here are strings, while UserLoginReceive carries userId and loveSpaceId as long, so
     * filling this from a login answer needs a conversion.
     */
    private String userId;
    private String userName;
    private String headUrl;
    private int gender;
    private String loverId;
    private String loveSpaceId;
    /**
     * The session's access token travels with the profile values in the same object.
     */
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLoverId() {
        return loverId;
    }

    public void setLoverId(String loverId) {
        this.loverId = loverId;
    }

    public String getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(String loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
