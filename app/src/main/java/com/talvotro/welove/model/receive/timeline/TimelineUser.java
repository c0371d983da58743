/*
 * Holds one partner of the couple as the timeline lists them, as a serializable record with plain
 * accessors. The numeric fields are primitives, so a missing gender or cover type reads as 0.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * A partner as the timeline lists them: id, name, head picture URL and its photo id, gender and cover.
 */
public class TimelineUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    /**
     * The field is spelled headurl in lower case, and both the accessors and the serialized form
     * use that spelling.
     */
    private String headurl;
    /**
     * The photo id of the head picture, separate from the user id.
     */
    private long photoId;
    private int gender;
    /**
     * Cover type and cover URL are two separate values, and nothing here checks that they agree.
     */
    private int coverType;
    private String coverUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
