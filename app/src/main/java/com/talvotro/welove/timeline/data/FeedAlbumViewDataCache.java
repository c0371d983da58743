/*
 * Singleton cache that holds the album timeline's feed list and merges each server page into it by
 * a numeric flush type: 4 rebuilds the list, 6 puts newer feeds in front, and 5 appends older
 * ones. A map from client id to feed id keeps one entry per client id; the client id is built by
 * TimeLineDao.getClientId from a feed's extension and id. Feeds of type 29 are events that delete
 * another feed or change its comment count, and the target's id is held in subjectId. Flushes also
 * track the newest and oldest feed times and whether a newer or older page came back empty, and
 * callers read these through the getters.
 */
package com.talvotro.welove.timeline.data;

import com.talvotro.welove.model.receive.timeline.TimelineFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedm模块数据缓存类
 */
public class FeedAlbumViewDataCache {
	/**
	 * Eagerly created single instance, so every caller shares the same list, map, flags and times.
	 */
	private static FeedAlbumViewDataCache instance = new FeedAlbumViewDataCache();


	private List<TimelineFeed> cacheData = new ArrayList<TimelineFeed>();
	/**
	 * Maps the client id of every feed in cacheData to its feed id; flushes use it to skip
	 * duplicates and to find the feed that a newer copy replaces. remove(long) does not update it,
	 * so whoever removes a feed must also drop its key, as flush type 6 does.
	 */
	private Map<String,Long> cIdFeedIdMap = new HashMap<String, Long>();
	/**
	 * Set only when a type 6 flush gets no feeds, and cleared by the next non-empty type 6 flush
	 * or by a type 4 flush.
	 */
	private boolean noNewFeed = false;
	private boolean noOldFeed = false;
	
	private String oldestTime = null;
	private String newestTime = null;
	
	private FeedAlbumViewDataCache(){
	
	}

	public static FeedAlbumViewDataCache getInstance() {
		return instance;
	}
	
	/**
	 * Returns the live list, not a copy; a type 6 flush swaps in a new list, so a reference taken
	 * before that flush stops seeing later changes.
	 */
	public List<TimelineFeed> getCacheData() {
		return cacheData;
	}
	
	public boolean noNewFeed() {
		return noNewFeed;
	}
	
	public boolean noOldFeed() {
		return noOldFeed;
	}
	
	public String getOldestTime() {
		return oldestTime;
	}
	
	public String getNewestTime() {
		return newestTime;
	}

	/**
	 * 根据刷新和加载方式更新缓存数据
	 * 
	 * @param flushType int
	 * @param newFeeds List
	 */
	public void flushCacheData(int flushType, List<TimelineFeed> newFeeds) {
		if (newFeeds != null && newFeeds.size() > 0) {
			if (flushType == 4) {
				// Full refresh: everything cached is discarded before the page is rebuilt,
				// including both end-of-data flags and both times.
				this.cacheData.clear();
				this.cIdFeedIdMap.clear();
				noNewFeed = false;
				noOldFeed = false;
				oldestTime = null;
				newestTime = null;
				
				int size = newFeeds.size();
				List<TimelineFeed> tempList = new ArrayList<TimelineFeed>();
				
				for (int j = size - 1; j >= 0; j--) {		//由于如果是刷新状况下，可能出现一条动态被删除 而上面一条动态刚好被评论，因此应该倒序删除和评论
					TimelineFeed feed = newFeeds.get(j);
					// Index 0 gives newestTime and the last index gives oldestTime; with a single
					// feed j is both 0 and size-1, and both times come from that feed.
					if(j == 0) {
						newestTime = feed.getTime();
					}
					if(j == size - 1) {
						oldestTime = feed.getTime();
					}
					
					// Type 29 entries are events and are never shown; their feedId is set to
					// subjectId before the remove and indexOf lookups, which match through
					// TimelineFeed.equals. Because the walk runs from the end, an event at index j
					// can only affect feeds at higher indices.
					if(feed.getFeedType() == 29) {
						feed.setFeedId(feed.getSubjectId());
						if (feed.getOp() == 29) {		//删除了数据数据
							tempList.remove(feed); 
						} else if (feed.getOp() == 31 || feed.getOp() == 30) {  //添加或者删除了评论
							int pos = tempList.indexOf(feed);
							if (pos >= 0 ) {
								TimelineFeed oldFeed = tempList.get(pos);
								oldFeed.setCommentCount(feed.getCommentCount());
							}
						}
					} else {
						tempList.add(feed);
					}
				}
				
				// tempList holds the kept feeds in reverse, so reading it backwards restores page
				// order: page [A, B, C] gives tempList [C, B, A] and cacheData [A, B, C]. When two
				// feeds share a client id, the one earlier in the page wins.
				for (int i = tempList.size() - 1; i >= 0; i--) { //倒序加入缓存
					TimelineFeed feed = tempList.get(i);
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if (!cIdFeedIdMap.containsKey(clientId)) {
						cacheData.add(feed);
						cIdFeedIdMap.put(clientId, feedId);
					}
				}
				
			} else if (flushType == 6) {
				// Newer-page flush: a non-empty reply clears noNewFeed, newestTime comes from
				// index 0, and oldestTime keeps its value.
				noNewFeed = false;
				
				List<TimelineFeed> tempList = new ArrayList<TimelineFeed>();
				
				int size = newFeeds.size();
				//倒序处理新的feed，删除和评论数变化直接作用于缓存
				for (int i = size - 1; i >= 0; i--) {
					TimelineFeed feed = newFeeds.get(i);
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if(i == 0) {
						newestTime = feed.getTime();
					}
					// Events here act directly on cacheData, and a deleted feed's map key is
					// dropped with it; an event whose target is not cached is ignored.
					if(feed.getFeedType() == 29) {
						feed.setFeedId(feed.getSubjectId());
						if (feed.getOp() == 29) {		//删除了数据数据
							int delPos = cacheData.indexOf(feed);
							if (delPos >= 0) {
								TimelineFeed delFeed = cacheData.remove(delPos);
								cIdFeedIdMap.remove(TimeLineDao.getClientId(delFeed.getExtension(), delFeed.getFeedId()));
							}
						} else if (feed.getOp() == 31 || feed.getOp() == 30) {  //添加或者删除了评论
							int pos = cacheData.indexOf(feed);
							if (pos >= 0 ) {
								TimelineFeed oldFeed = cacheData.get(pos);
								oldFeed.setCommentCount(feed.getCommentCount());
							}
						}
					} else {
						// A newer copy of a cached feed replaces it: the old entry, found as the
						// first feed with the stored feed id, and its key are removed, so the
						// fresh copy passes the duplicate check below and moves to the front.
						if(cIdFeedIdMap.containsKey(clientId)) {
							remove(cIdFeedIdMap.get(clientId));
							cIdFeedIdMap.remove(clientId);
						}
						tempList.add(feed);
					}

				}
				
				//新的feed放在缓存数据前面
				int tempSize = tempList.size();
				List<TimelineFeed> tempFeedList = new ArrayList<TimelineFeed>();
				
				// Restores page order into a fresh list, keeping the first feed per client id, and
				// the existing cache is appended after it so newer feeds come first.
				for (int j = tempSize - 1; j >= 0; j--) {
					TimelineFeed feed = tempList.get(j);
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if (!cIdFeedIdMap.containsKey(clientId)) {
						tempFeedList.add(feed);
						cIdFeedIdMap.put(clientId, feedId);
					}
				}
				
				for (TimelineFeed feed: cacheData) {
					tempFeedList.add(feed);
				}
				
				cacheData = tempFeedList;

			} else if (flushType == 5){
				// Older-page flush appends in page order; type 29 events are skipped rather than
				// applied, and oldestTime comes from the last element.
				noOldFeed = false;
				
				int size = newFeeds.size();
				for (int j = 0; j <= size -1; j++) {		
					TimelineFeed feed = newFeeds.get(j);
					if(j == size -1) {
						oldestTime = feed.getTime();
					}
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if(feed.getFeedType() != 29 && !cIdFeedIdMap.containsKey(clientId)) {
						cacheData.add(feed);
						cIdFeedIdMap.put(clientId, feedId);
					}
				}

			}

		} else {
			// Empty or null page: type 4 resets everything, while 6 and 5 only record that the end
			// was reached; any other flush type changes nothing.
			if (flushType == 4) {
				//当刷新的时候没有动态了，那么可以将以前所有的记录删除。
				cacheData.clear();
				cIdFeedIdMap.clear();
				noNewFeed = false;
				noOldFeed = false;
				oldestTime = null;
				newestTime = null;
			} else if (flushType == 6) {
				noNewFeed = true;
			} else if(flushType == 5) {
				noOldFeed = true;
			}
		}
	}

	/**
	 * 根绝feedId删除缓存数据里面对应的数据
	 * @param feedId
	 */
	public void remove(long feedId) {
		for(int i = 0; i < cacheData.size(); i++) {
			TimelineFeed feed = cacheData.get(i);
			if(feed.getFeedId() == feedId) {
				cacheData.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 如果需要更新缓存中对应的feed的评论数，则调用
	 * @param feedId
	 * @param add
	 */
	public void updateFeedCommensCount(long feedId, boolean add) {
		for(TimelineFeed feed: cacheData) {
			if(feed.getFeedId() == feedId) {
				int commentCount = feed.getCommentCount();
				if(add) {
					commentCount++;
				} else {
					commentCount--;
					if(commentCount < 0) {
						commentCount = 0;
					}
				}
				
				feed.setCommentCount(commentCount);
				break;
			}
		}
	}
	
	/**
	 * 如果需要更新缓存中对应的feed的评论数，则调用
	 * @param feedId
	 * @param commentCount
	 */
	public void updateFeedCommensCount(long feedId, int commentCount) {
		for(TimelineFeed feed: cacheData) {
			if(feed.getFeedId() == feedId) {
				feed.setCommentCount(commentCount);
				break;
			}
		}
	}
}
