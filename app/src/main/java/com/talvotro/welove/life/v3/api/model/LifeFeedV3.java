/*
 * Plain holder of one post as lists show it, with a getter and setter per field and no other
 * logic. LifeFeedListReceive, LifeTalentUserReceive and SpecialTopicReceive all carry lists of it,
 * and LifeFeedDetail extends it, so a field added here reaches all of them. Unset numbers read 0,
 * and unset strings and photo read null.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A life (v3) post in a list: author, category, title, summary (reason), cover photo and counts; beLiked is 1 when the user liked it.
 */
public class LifeFeedV3 {

    /**
     * feedId, userId and loveSpaceId are longs, and they should stay long when passed on because
     * an int would cut large ids.
     */
    private long feedId;
    private long userId;
    private long loveSpaceId;
    private String userName;
    private String headurl;
    private int gender;
    private int category;
    private String categoryName;
    private String title;
    private String reason;
    /**
     * photo is a nested LifeFeedCover and is null when not sent, so getPhoto() must be checked
     * before reading its URLs or size.
     */
    private LifeFeedCover photo;
    private int likeCount;
    private int commentCount;
    /**
     * beLiked and likeCount are not kept in step here. When a like changes locally, both setters
     * must be called, for example beLiked from 0 to 1 and likeCount from 12 to 13.
     */
    private int beLiked;
    private long time;
    private int talent;
    private int level;
    /**
     * commentAdminStatus is a raw int code, and this class gives its values no meaning.
     */
    private int commentAdminStatus;

    /**
     * Getters return the stored value, and setters overwrite it without any check.
     */
    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public LifeFeedCover getPhoto() {
        return photo;
    }

    public void setPhoto(LifeFeedCover photo) {
        this.photo = photo;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getBeLiked() {
        return beLiked;
    }

    public void setBeLiked(int beLiked) {
        this.beLiked = beLiked;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCommentAdminStatus() {
        return commentAdminStatus;
    }

    public void setCommentAdminStatus(int commentAdminStatus) {
        this.commentAdminStatus = commentAdminStatus;
    }
}
