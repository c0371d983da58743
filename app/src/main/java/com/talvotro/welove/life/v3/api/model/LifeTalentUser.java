/*
 * Plain holder of one talent's profile, carried as talentUser in LifeTalentUserReceive beside a
 * page of posts. It has getters and setters only and checks nothing.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A talent's profile: both partners' avatars, level and title, score and the likes their posts got; talent is 1 for a talent.
 */
public class LifeTalentUser {

    /**
     * userId and loveSpaceId are longs, the same kind of ids that TalentRankAdapter puts in the
     * USER_ID and LOVE_SPACE_ID extras.
     */
    private long userId;
    private long loveSpaceId;
    private String userName;
    private String headurl;
    /**
     * loverHeadurl is set separately from headurl, so either can be null while the other is not,
     * and each needs its own check.
     */
    private String loverHeadurl;
    private int gender;
    private int level;
    private String title;
    private int score;
    /**
     * totalLikeCount is stored as sent rather than summed from the feeds' likeCount values, so it
     * can differ from a page's total.
     */
    private int totalLikeCount;
    private int talent;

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

    public String getLoverHeadurl() {
        return loverHeadurl;
    }

    public void setLoverHeadurl(String loverHeadurl) {
        this.loverHeadurl = loverHeadurl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }
}
