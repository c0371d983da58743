/*
 * Holds one page of the user's notifications as a list of Messages. Each message is a flat record
 * of ids, sender fields and text, filled only through its setters or by parsing. No field depends
 * on another, so a message can hold any mix of values. toString prints the whole page as JSON
 * through a fresh default Gson.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's life-board messages.
 */
public class LifeNotificationReplyResult extends BaseResult {

    /**
     * Null until set; getMessages returns this same list, so changes made to it show in this
     * result.
     */
    private List<Messages> messages;

    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    /** One message of the user's notifications: type (1 = notice, 2 = reply), the feed and comment (itemId) it is about, the reply it refers to (refId), who sent it and its text. */
    public static class Messages implements Serializable {

        /**
         * The message's own id, kept apart from feedId, itemId and refId, which name what the
         * message points at.
         */
        private long msgId;
        private int type;
        private long feedId;
        private long itemId;
        private long refId;
        private long time;
        /**
         * A nested LifeTabModel, null when unset.
         */
        private LifeTabModel tab;
        private long userId;
        private String name;
        private String head;
        /**
         * An int code, the same type that LifeFeeds uses for sex.
         */
        private int sex;
        private String content;
        /**
         * Stored apart from content, so one message can hold both a title and its text.
         */
        private String title;

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getRefId() {
            return refId;
        }

        public void setRefId(long refId) {
            this.refId = refId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public LifeTabModel getTab() {
            return tab;
        }

        public void setTab(LifeTabModel tab) {
            this.tab = tab;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    @Override
    public String toString() {
        // Builds a new default Gson on each call. Null fields are left out of the output, while
        // numeric fields are always written, 0 included.
        return new GsonBuilder().create().toJson(this);
    }
}
