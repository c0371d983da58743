/*
 * Holds one comment of a life-board feed, filled field by field from the server's answer through
 * its setters. It carries two field sets side by side. The first is the v5 form: id, author,
 * floor, content pieces, likes and reply thread. The second, further down, is the older life
 * server's form, with its own author, text, quoted reply and game-ad fields. Which set is filled
 * depends on the answer the comment came from, and nothing here converts one form into the other.
 * Content and Replies are Serializable too, so a whole comment can be serialized together with its
 * lists.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a life-board feed: author (name, head, sex, role), position (pos = floor), content pieces, like state and the first replies of its thread.
 */
public class LifeComment implements Serializable {

    /**
     * This is the id that LifeFeedActionReq sends as commentId when a comment is liked, unliked or
     * deleted.
     */
    private long commentId;
    private long userId;
    private int role;
    private int pos;
    /**
     * The text arrives as a list of Content pieces, each holding one txt; the list stays null when
     * the answer leaves it out.
     */
    private List<Content> content;
    private String name;
    private String head;
    private int sex;
    private long time;
    /**
     * likeCnt and isLike describe the same like state, so a local like toggle has to change both
     * to keep them consistent.
     */
    private int likeCnt;
    private int isLike;
    /**
     * replyCnt counts the whole thread, while replies holds only its first replies, so replyCnt
     * can exceed replies.size(). For example, 5 replies with 2 carried leaves 3 that are not in
     * the list.
     */
    private int replyCnt;
    private List<Replies> replies;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public List<Content> getContent() {
        return content;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show here as
     * well.
     */
    public void setContent(List<Content> content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public List<Replies> getReplies() {
        return replies;
    }

    /**
     * Stores the caller's list directly, so adding a reply to it also changes what this comment
     * returns.
     */
    public void setReplies(List<Replies> replies) {
        this.replies = replies;
    }


    // The life (v3) server's form of a comment: author, text, the comment it replies to, or a game ad (comment type 1).
    private String userName;
    private String headurl;
    private int gender;
    private String text;
    private String replyUserName;
    /**
     * The quoted comment comes as three loose fields, replyExist, replyUserName and replyText,
     * with no object around them, so they must be set and read together.
     */
    private int replyExist;
    private String replyText;
    private int reply;
    /**
     * When commentType is 1 (a game ad), the ad fields below carry the name, picture, text and
     * address of the ad.
     */
    private int commentType;
    private String adName;
    private String adHeadurl;
    private String adText;
    private String adUrl;
    private int opType;
    private int gameType;
    private long feedId;
    private String link;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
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

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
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

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
