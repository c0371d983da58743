/*
 * Keeps the timeline's album items in one list, treating index 0 as the newest and the last index
 * as the oldest. addItem appends and addFeedItemsToHead prepends, and both build a new list in
 * which only the first item with a given url survives. remove filters the list by feedClientId
 * into a new list as well. Because these three methods replace the list, a list taken earlier from
 * getAlbumList stops tracking the data, while clear empties the current list in place.
 */
package com.talvotro.welove.timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineAlbumFeedData {

	public static final int ROW_PHOTO_COUNT = 3;
	private List<AlbumFeedItem> feedItemList;
	

	public TimelineAlbumFeedData() {
		feedItemList = new ArrayList<AlbumFeedItem>();
	}
	
	public List<AlbumFeedItem> getAlbumList() {
		return feedItemList;
	}

	public AlbumFeedItem getItem(int index) {
		return feedItemList.get(index);
	}

	public int getItemCount() {
		return feedItemList.size();
	}

	/**
	 * Needs a non-empty list, because get(-1) throws on an empty one.
	 */
	public Date getOldestFeedTime() {
		AlbumFeedItem oldestFeed = feedItemList.get(feedItemList.size() - 1);
		return oldestFeed!=null?oldestFeed.getDate():null;
	}
	
	/**
	 * Also needs a non-empty list, and returns null only when the first entry itself is null.
	 */
	public Date getNewestFeedTime() {
		AlbumFeedItem newestFeed = feedItemList.get(0);
		return newestFeed!=null?newestFeed.getDate():null;
	}

	public void clear() {
		feedItemList.clear();
	}

	/**
	 * Existing items go first, then new ones, with any repeated url dropped. Only the map's keys
	 * are consulted. For example, existing [a, b] plus incoming [b, c] gives [a, b, c], and
	 * duplicates already present in the old list are removed too.
	 */
	public void addItem(List<AlbumFeedItem> feedItems) {
		List<AlbumFeedItem> reConstructFeedItems = new ArrayList<AlbumFeedItem>();
		Map<String, Long> reverseIndex = new HashMap<String, Long>();
		for (AlbumFeedItem existItem : feedItemList) {
			if (!reverseIndex.containsKey(existItem.getUrl())) {
				reConstructFeedItems.add(existItem);
				reverseIndex.put(existItem.getUrl(), existItem.getFeedId());
			}
		}

		for (AlbumFeedItem pullItem : feedItems) {
			if (!reverseIndex.containsKey(pullItem.getUrl())) {
				reConstructFeedItems.add(pullItem);
				reverseIndex.put(pullItem.getUrl(), pullItem.getFeedId());
			}
		}

		this.feedItemList = reConstructFeedItems;
	}

	public void addFeedItemsToHead(List<AlbumFeedItem> feedItems) {
		// Reverses the caller's list in place before merging.
		Collections.reverse(feedItems);
		List<AlbumFeedItem> reConstructFeedItems = new ArrayList<AlbumFeedItem>();
		Map<String, Long> reverseIndex = new HashMap<String, Long>();

		// Incoming items are placed first, so an incoming item beats an existing one with the same
		// url. For example, incoming [b, a] with existing [c, d] gives [a, b, c, d].
		for (AlbumFeedItem pullItem : feedItems) {
			if (!reverseIndex.containsKey(pullItem.getUrl())) {
				reConstructFeedItems.add(pullItem);
				reverseIndex.put(pullItem.getUrl(), pullItem.getFeedId());
			}
		}

		for (AlbumFeedItem existItem : feedItemList) {
			if (!reverseIndex.containsKey(existItem.getUrl())) {
				reConstructFeedItems.add(existItem);
				reverseIndex.put(existItem.getUrl(), existItem.getFeedId());
			}
		}

		this.feedItemList = reConstructFeedItems;
	}

	/**
	 * feedClientId must be non-null, and items whose own client id is null are kept.
	 */
	public void remove(String feedClientId) {
		List<AlbumFeedItem> reConstructFeedItems = new ArrayList<AlbumFeedItem>();
		for (AlbumFeedItem existItem : feedItemList) {
			if(!feedClientId.equals(existItem.getFeedClientId())) {
				reConstructFeedItems.add(existItem);
			}
		}

		this.feedItemList = reConstructFeedItems;
	}
	
	public static class AlbumFeedItem {
		public int feedPosition;
		public int layoutType;
		public long feedId;
		public long userId;
		public String feedClientId;
		public String url;
		private int gender;
		private String largeUrl;
		private Date date;
		private int width;
		private int height;
		
		public long getUserId() {
			return userId;
		}
		public void setUserId(long userId) {
			this.userId = userId;
		}
		public String getFeedClientId() {
			return feedClientId;
		}
		public void setFeedClientId(String feedClientId) {
			this.feedClientId = feedClientId;
		}
		public int getFeedPosition() {
			return feedPosition;
		}
		public void setFeedPosition(int feedPosition) {
			this.feedPosition = feedPosition;
		}
		public int getLayoutType() {
			return layoutType;
		}
		public void setLayoutType(int layoutType) {
			this.layoutType = layoutType;
		}
		public String getLargeUrl() {
			return largeUrl;
		}
		public void setLargeUrl(String largeUrl) {
			this.largeUrl = largeUrl;
		}
		public long getFeedId() {
			return feedId;
		}
		public void setFeedId(long feedId) {
			this.feedId = feedId;
		}
		public Date getDate() {
			return date;
		}
		public void setDate(Date date) {
			this.date = date;
		}
		public int getGender() {
			return gender;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
	}

}
