/*
 * Keeps one comment row as plain fields, each with one getter and one setter and no other logic,
 * so a parser or screen code can fill it field by field. Unset numbers read 0 and unset strings
 * read null, and no setter checks or changes what it stores. Ordinary comments and ad rows use the
 * same object, and nothing here ties which fields are filled to commentType.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * One row of a life (v3) post's comments as the detail screen shows it: the author, the text, the
 * comment it replies to, or a game ad (comment type 1) with its link.
 */
public class LifeFeedCommentV3 {

    /**
     * The ids here (commentId, feedId, userId, adClickFeedId, replyCommentId) are longs, and
     * passing one through an int would cut any id above 2147483647.
     */
    private long commentId;
    private int gender;
    private String headUrl1;
    private String replyUserName;
    private String text;
    /**
     * time is a raw long whose unit this class doesn't fix, so code that formats it must match
     * what the sender puts there.
     */
    private long time;
    private String userName;
    /**
     * replyExist, replyText, isReply, replyUserName and replyCommentId are stored separately and
     * none is derived from another. They can therefore disagree, and a reader must pick which one
     * to go by.
     */
    private int replyExist;
    private String replyText;
    private int isReply;
    private long feedId;
    private long userId;
    private int commentType;
    /**
     * The fields from adName to link describe an ad row. On ordinary comments they stay null or 0
     * unless the sender fills them, and this class does not clear them when commentType changes.
     */
    private String adName;
    private String adHeadurl;
    private String adText;
    private String adUrl;
    private int opType;
    private int gameType;
    private long adClickFeedId;
    private String link;
    private long replyCommentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadUrl1() {
        return headUrl1;
    }

    public void setHeadUrl1(String headUrl1) {
        this.headUrl1 = headUrl1;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getReplyExist() {
        return replyExist;
    }

    public void setReplyExist(int replyExist) {
        this.replyExist = replyExist;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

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

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdHeadurl() {
        return adHeadurl;
    }

    public void setAdHeadurl(String adHeadurl) {
        this.adHeadurl = adHeadurl;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getAdClickFeedId() {
        return adClickFeedId;
    }

    public void setAdClickFeedId(long adClickFeedId) {
        this.adClickFeedId = adClickFeedId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }
}
