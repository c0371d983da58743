package com.talvotro.welove.chat.network.response;

import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import com.talvotro.welove.session.UserSession;

import java.util.List;

/** The answer to the chat list request: the users the feeds name and a page of feeds, newest first. */
public class ChatListResult extends BaseResult {

    private List<UserSession.UserProfile> users;
    private List<Feed> feeds;

    public List<UserSession.UserProfile> getUsers() {
        return users;
    }

    public void setUsers(List<UserSession.UserProfile> users) {
        this.users = users;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Feed> feeds) {
        this.feeds = feeds;
    }
}
