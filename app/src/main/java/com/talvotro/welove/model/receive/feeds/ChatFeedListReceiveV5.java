/*
 * API response that pairs a list of FeedV5 feeds with a list of User entries and an integer
 * markWish value. All three are plain fields, read and written through the accessors without any
 * checks.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

public class ChatFeedListReceiveV5 extends ApiResponse {

    private int markWish;

	private List<User> users;

    private List<FeedV5> feeds;
    

    public int getMarkWish() {
		return markWish;
	}

	public void setMarkWish(int markWish) {
		this.markWish = markWish;
	}

	public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<FeedV5> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedV5> feeds) {
        this.feeds = feeds;
    }
}
