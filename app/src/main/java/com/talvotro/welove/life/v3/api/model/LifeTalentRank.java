/*
 * Plain holder of one rank row as TalentRankAdapter binds it, with getters and setters only.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * One row of the talent rank: the talent, their place and score.
 */
public class LifeTalentRank {

    /**
     * userId is the adapter's row id. When the row is tapped, userId and loveSpaceId go into the
     * USER_ID and LOVE_SPACE_ID extras.
     */
    private long userId;
    private long loveSpaceId;
    private String userName;
    /**
     * A null or empty headurl leaves the row on its gender placeholder, where gender 1 picks the
     * male image and any other value picks the female one.
     */
    private String headurl;
    private int gender;
    private int level;
    private String title;
    private int score;
    /**
     * rank is shown as sent rather than taken from the row's position, so rows that arrive out of
     * order show their places out of order.
     */
    private int rank;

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
