/*
 * Plain holder for a timeline record: an int id, the newest and oldest feed time strings and a
 * head-info string, with getters, setters and a toString that lists all four.
 */
package com.talvotro.welove.timeline.data.model;

public class TimeLineInfo {

	private int id; 
	private String feedNewestTime;
	private String feedOldestTime;
	private String headInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFeedNewestTime() {
		return feedNewestTime;
	}

	public void setFeedNewestTime(String feedNewestTime) {
		this.feedNewestTime = feedNewestTime;
	}

	public String getFeedOldestTime() {
		return feedOldestTime;
	}

	public void setFeedOldestTime(String feedOldestTime) {
		this.feedOldestTime = feedOldestTime;
	}

	public String getHeadInfo() {
		return headInfo;
	}

	public void setHeadInfo(String headInfo) {
		this.headInfo = headInfo;
	}

	/**
	 * String fields are wrapped in single quotes, so a null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "TimeLineInfo{" +
				"id=" + id +
				", feedNewestTime='" + feedNewestTime + '\'' +
				", feedOldestTime='" + feedOldestTime + '\'' +
				", headInfo='" + headInfo + '\'' +
				'}';
	}
}
