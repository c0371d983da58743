package com.talvotro.welove.life.v3.publish.model;

/**
 * One step of a post draft at its index: a photo (a local path until uploaded, then the url with
 * its photo id) and its description.
 */
public class LifePublishContentDesc {

    private long userId;
    private long partnerId;
    private int category;
    private int index;
    private String desc;
    private String photoUrl;
    private long photoId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    /** The partner's user id (as setPartnerId). */
    public void setOtherUserId(long otherUserId) {
        this.partnerId = otherUserId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The step's index (as setIndex). */
    public void setContentDescId(int contentDescId) {
        this.index = contentDescId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The description (as getDesc). */
    public String getContent() {
        return desc;
    }

    public void setContent(String content) {
        this.desc = content;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
