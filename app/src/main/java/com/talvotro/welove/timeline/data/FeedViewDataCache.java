/*
 * Singleton cache for the main timeline's feed list that merges server pages by flush type: 1
 * rebuilds the list, 2 and 7 put newer feeds in front, and 3 appends older ones. Type 29 feeds are
 * events that delete a feed or change its comment count, and they target the feed whose id is in
 * subjectId. A client-id to feed-id map keeps duplicates out, and flags record whether a newer or
 * older page came back empty. hasNewPostFeed is raised by a type 7 flush and reads true only until
 * the list is next fetched.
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
public class FeedViewDataCache {
	/**
	 * Shared, eagerly built instance.
	 */
	private static FeedViewDataCache instance = new FeedViewDataCache();


	private List<TimelineFeed> cacheData = new ArrayList<TimelineFeed>();//对应缓存对象
	/**
	 * Keys are TimeLineDao.getClientId(extension, feedId) of each cached feed; remove(long) leaves
	 * this map alone, so flushes drop keys themselves.
	 */
	private Map<String,Long> cIdFeedIdMap = new HashMap<String, Long>();
	private boolean noNewFeed = false;//标识是否有更新的feed
	private boolean noOldFeed = false;//标识是否有老的feed
	/**
	 * Raised only by a non-empty type 7 flush, and cleared by getCacheData and by type 1 flushes.
	 */
	private boolean hasNewPostFeed = false;
	
	private FeedViewDataCache(){
	
	}

	public static FeedViewDataCache getInstance() {
		return instance;
	}
	
	/**
	 * 返回缓存集，同时清除新发布feed的标识
	 * @return List
	 */
	public List<TimelineFeed> getCacheData() {
		// Because reading the list consumes the flag, hasNewPostFeed must be checked before this
		// call; the list returned is the live one, which type 2 and 7 flushes replace.
		hasNewPostFeed = false;
		return cacheData;
	}
	
	/**
	 * 返回一个boolean类型值，表示是否有更新的feed
	 * @return boolean
	 */
	public boolean noNewFeed() {
		return noNewFeed;
	}
	
	public boolean noOldFeed() {
		return noOldFeed;
	}
	
	public boolean hasNewPostFeed() {
		return hasNewPostFeed;
	}

	/**
	 * 根据刷新和加载方式更新缓存数据
	 * 
	 * @param flushType int
	 * @param newFeeds List
	 */
	public void flushCacheData(int flushType, List<TimelineFeed> newFeeds) {
		if (newFeeds != null && newFeeds.size() > 0) {
			if (flushType == 1) {
				// Full refresh resets the list, the map and all three flags before rebuilding.
				this.cacheData.clear();
				this.cIdFeedIdMap.clear();
				noNewFeed = false;
				noOldFeed = false;
				hasNewPostFeed = false;
				
				int size = newFeeds.size();
				List<TimelineFeed> tempList = new ArrayList<TimelineFeed>();
				
				for (int j = size - 1; j >= 0; j--) {		//由于如果是刷新状况下，可能出现一条动态被删除 而上面一条动态刚好被评论，因此应该倒序删除和评论
					TimelineFeed feed = newFeeds.get(j);
					
					// An event's feedId is replaced by subjectId before the tempList lookups,
					// which match through TimelineFeed.equals; walking backwards means an event
					// only reaches feeds later in the page, and a deletion removes only the first
					// match.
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
				
				// Reading tempList backwards restores page order: page [A, B, C] becomes tempList
				// [C, B, A] and then cacheData [A, B, C]. A repeated client id keeps its first
				// occurrence in the page.
				for (int i = tempList.size() - 1; i >= 0; i--) { //倒序加入缓存
					TimelineFeed feed = tempList.get(i);
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if (!cIdFeedIdMap.containsKey(clientId)) {
						cacheData.add(feed);
						cIdFeedIdMap.put(clientId, feedId);
					}
				}
				
			} else if (flushType == 2 || flushType == 7) {
				noNewFeed = false;
				// Type 7 is handled as a newer-page flush that also raises the new-post flag; an
				// empty type 7 page changes nothing.
				if(flushType == 7) {
					hasNewPostFeed = true;
				}
				
				List<TimelineFeed> tempList = new ArrayList<TimelineFeed>();
				
				int size = newFeeds.size();
				//倒序处理新的feed，删除和评论数变化直接作用于缓存
				for (int i = size - 1; i >= 0; i--) {
					TimelineFeed feed = newFeeds.get(i);
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					if(feed.getFeedType() == 29) {
						feed.setFeedId(feed.getSubjectId());
						// A deletion hits both the cached copy, along with its map key, and any
						// copy already collected from this page.
						if (feed.getOp() == 29) {		//删除了数据数据
							int delPos = cacheData.indexOf(feed);
							if (delPos >= 0) {
								TimelineFeed delFeed = cacheData.remove(delPos);
								cIdFeedIdMap.remove(TimeLineDao.getClientId(delFeed.getExtension(), delFeed.getFeedId()));
							}
							tempList.remove(feed);
						} else if (feed.getOp() == 31 || feed.getOp() == 30) {  //添加或者删除了评论
							int pos = cacheData.indexOf(feed);
							if (pos >= 0 ) {
								TimelineFeed oldFeed = cacheData.get(pos);
								oldFeed.setCommentCount(feed.getCommentCount());
							} else if ((pos = tempList.indexOf(feed)) >= 0) {
								tempList.get(pos).setCommentCount(feed.getCommentCount());
							}
						}
					} else {
						// A cached copy with the same client id is removed so the fresh one can
						// pass the duplicate check and land at the front.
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
				
				// Builds the new list in page order with new feeds first, then the existing cache;
				// the field is then replaced rather than changed in place.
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

			} else if (flushType == 3){
				noOldFeed = false;
				
				for (TimelineFeed feed : newFeeds) {		
					long feedId = feed.getFeedId();
					String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
					// Older pages are appended in order, and type 29 events are dropped rather
					// than applied.
					if(feed.getFeedType() != 29 && !cIdFeedIdMap.containsKey(clientId)) {
						cacheData.add(feed);
						cIdFeedIdMap.put(clientId, feedId);
					}
				}

			}

		} else {
			// Empty or null page: type 1 empties the cache, while 2 and 3 record that no newer or
			// older feeds exist; type 7 and any other value change nothing.
			if (flushType == 1) {
				//当刷新的时候没有动态了，那么可以将以前所有的记录删除。
				cacheData.clear();
				cIdFeedIdMap.clear();
				noNewFeed = false;
				noOldFeed = false;
				hasNewPostFeed = false;
			} else if (flushType == 2) {
				noNewFeed = true;
			} else if(flushType == 3) {
				noOldFeed = true;
			}
		}
	}

	/**
	 * 根绝feedId删除缓存数据里面对应的数据
	 * @param feedId
	 */
	public void remove(long feedId) {
		// Only the first feed with this id is removed, and the map is not touched.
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
