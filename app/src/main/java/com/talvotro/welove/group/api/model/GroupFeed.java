/*
 * Holds one group post as read from the server. Only the reply time, the counts and the user's own
 * marks have setters, so those are the parts a screen may change after an action. The other fields
 * are set only when the object is filled from an answer. Being Serializable, the whole post can be
 * put into an Intent or Bundle.
 */
package com.talvotro.welove.group.api.model;

import java.io.Serializable;

/**
 * A post of a group (/v4/life/group/...): its text, author, counts, and the user's own marks
 * (be_liked, be_told). feed_admin_status is the moderator's view of it, bits of FeedActionMenu
 * (0 for a user who isn't a moderator).
 */
public class GroupFeed implements Serializable {

    private long feedId;
    private long userId;
    private String userName;
    private int categoryId;
    private String title;
    private String content;
    private long time;
    private long replyTime;
    private int commentCount;
    private int likeCount;
    private int beLiked;
    private int tellCount;
    private int beTold;
    /**
     * These are the bits of FeedActionMenu combined with |. For example, 11 = 1+2+8 means a
     * moderator viewing an essence, locked post that is not recommended.
     */
    private int feedAdminStatus;
    private String browseUrl;

    public long getFeedId() { return feedId; }
    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
    public int getCategoryId() { return categoryId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getTime() { return time; }
    public long getReplyTime() { return replyTime; }
    /**
     * A post screen can change these fields on the object it gets from
     * GroupFeedRepository.findFeed, and the list showing that same object then shows the new
     * values.
     */
    public void setReplyTime(long replyTime) { this.replyTime = replyTime; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getBeLiked() { return beLiked; }
    public void setBeLiked(int beLiked) { this.beLiked = beLiked; }
    public int getTellCount() { return tellCount; }
    public void setTellCount(int tellCount) { this.tellCount = tellCount; }
    public int getBeTold() { return beTold; }
    public void setBeTold(int beTold) { this.beTold = beTold; }
    public int getFeedAdminStatus() { return feedAdminStatus; }
    public String getBrowseUrl() { return browseUrl; }
}
