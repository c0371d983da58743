/*
 * Holds the ordered list of chat feed entries that a chat screen displays, together with two
 * lookup maps keyed by cid. Entries whose item type is 0 go into the local map, and all other
 * types go into the remote map. Items enter through addFeedItem, addFeedItemsToTail or
 * addFeedItemsToHead, which refuse a cid already present in the matching map and insert a time
 * separator (feed type -1) wherever neighbouring items are at least an hour apart. The maps hold
 * the same instances as the list, so a state change made through a cid lookup shows up in the
 * list. Items with a null cid that arrive through the batch methods stay in the list but never
 * enter a map.
 */
package com.talvotro.welove.pair;

import android.content.Context;
import android.util.Log;

import com.talvotro.welove.pair.model.ChatFeedItem;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ABChatFeedListData {
    /**
     * Display order, including separator entries. getFeedItems hands out this very list, so
     * changes made through it do not touch the two maps.
     */
    private List<ChatFeedItem> feedItems = null;
    /**
     * Index of items whose item type is not 0, keyed by cid. The duplicate checks use it, and so
     * does every mark and update method except resetLocalItemSubState and setLocalAudioDataByCid.
     */
    private Map<String, ChatFeedItem> remoteItemsByCid = null;
    /**
     * Index of items whose item type is 0, keyed by cid. A cid can sit in both maps at once,
     * because each add only checks the map that matches the incoming item's type.
     */
    private Map<String, ChatFeedItem> localItemsByCid = null;

    private Context context = null;

    public ABChatFeedListData(Context context)
    {
        super();
        this.feedItems = new ArrayList<ChatFeedItem>();
        this.localItemsByCid = new HashMap<String, ChatFeedItem>();
        this.remoteItemsByCid = new HashMap<String, ChatFeedItem>();

        this.context = context;
    }

    public List<ChatFeedItem> getFeedItems() {
        return feedItems;
    }

    public int getFeedItemCount()
    {
        return feedItems.size();
    }

    public ChatFeedItem getFeedItemAt(int index)
    {
        // Returns null instead of throwing for any index outside the list, negative ones included.
        return (index >= 0 && index < feedItems.size()) ? feedItems.get(index) : null;
    }

    public void removeFeedItemAt(int index){
        // Only indexes past the end are screened here; a negative index reaches List.remove.
        // Removing an item leaves any separator next to it in place.
        if (index > feedItems.size() - 1){
            return;
        }

        ChatFeedItem feedItem = feedItems.remove(index);
        if(feedItem != null){
            if(feedItem.getCid() != null){
                // The cid is dropped from the map that matches the removed item's type, so the
                // same cid can be added again later.
                Map<String, ChatFeedItem> itemsMap = (feedItem.getItemType() == 0 ? localItemsByCid : remoteItemsByCid);
                itemsMap.remove(feedItem.getCid());
            }
        }
    }

    public void clearFeedItems()
    {
        // All three collections are cleared together, because a cid left behind in a map would
        // make later adds of that cid return false.
        feedItems.clear();
        localItemsByCid.clear();
        remoteItemsByCid.clear();
    }

    public void removeFeedItemByCid(String cid) {

        int size = feedItems.size();
        ChatFeedItem feedItem = new ChatFeedItem();

        // Scanning from the end removes the newest entry with this cid. A null cid never matches,
        // and when nothing matches, the freshly built item stands in for both the list removal and
        // the choice of map.
        for ( int i = size - 1; i >= 0; i-- ) {
            if ( cid != null && cid.equals(feedItems.get(i).getCid()) ) {
                feedItem = feedItems.get(i);
                break;
            }
        }

        feedItems.remove(feedItem);
        (feedItem.getItemType() == 0 ? localItemsByCid : remoteItemsByCid).remove(cid);

    }

    public ChatFeedItem getRemoteItemByCid(String cid)
    {
        return remoteItemsByCid.get(cid);
    }

    public ChatFeedItem getLocalItemByCid(String cid)
    {
        return localItemsByCid.get(cid);
    }



    /**
     * Appends one item and returns true only when it is new; a null cid, or a cid already in the
     * map for its type, returns false and leaves the list unchanged. A separator stamped with the
     * new item's time goes in first when the current last entry, which may itself be a separator,
     * is at least one hour older. An empty list gets no leading separator. For example, a last
     * entry at 10:00 and a new item at 11:05 are 3,900,000 ms apart, and 3,900,000 / 3,600,000 =
     * 1, so a separator is added.
     */
    public boolean addFeedItem(ChatFeedItem feedItem)
    {
        // A null create time is logged as null.
        WeloveLog.d("ABChatFeedListData", "addSendFeedItem : " + feedItem.getOrderId() + ", time is " + (feedItem.getCreateTime() != null ? feedItem.getCreateTime().getTime() : null)
                + ", type is " + feedItem.getFeedType() + ", originData is " + feedItem.getOriginData());
        String cid = feedItem.getCid();
        if(cid == null){
            return false;
        }

        Map<String, ChatFeedItem> itemsMap = (feedItem.getItemType() == 0 ? localItemsByCid : remoteItemsByCid);
        if (WeloveLog.isLogEnabled()){
            WeloveLog.d("ABChatFeedListData", "feedItem, order_id:" + feedItem.getOrderId() + " feed_type:"
                    + feedItem.getFeedType() + " cid:" + cid);
        }

        if( !itemsMap.containsKey(cid) ){
            if (feedItems.size() > 0){
                Date prevTime = feedItems.get(feedItems.size() - 1).getCreateTime();
                boolean moreThanOneHourApart = isOneHourApart(prevTime, feedItem.getCreateTime());
                if ( moreThanOneHourApart || isMoreThanOneDayApart(prevTime, feedItem.getCreateTime())){
                    ChatFeedItem separatorItem = createSeparatorItem( feedItem.getCreateTime() );
                    feedItems.add(separatorItem);
                }
            }
            itemsMap.put(cid, feedItem);
            return feedItems.add(feedItem);
        }
        return false;
    }

    /**
     * Prepends a batch and returns how many entries were inserted, separators included. The batch
     * is read from its end and the collected entries go in at index 0, so the head ends up in
     * reverse input order; an input ordered newest first lands oldest first. Each item is compared
     * with the entry that will follow it: the next item read or, for input index 0, the current
     * head. When that gap is at least an hour, a separator stamped with the following time is
     * placed after the item.
     */
    public int addFeedItemsToHead(List<ChatFeedItem> feedItems)
    {
        WeloveLog.d("ABChatFeedListData", "addFeedItemsToHead, count is " + (feedItems != null ? feedItems.size() : 0));
        if (feedItems == null || feedItems.size() == 0){
            return 0;
        }

        List<ChatFeedItem> addFeedItems = new ArrayList<ChatFeedItem>(feedItems.size());

        // Example: with an existing head at 10:00 and input [B 08:30, A 07:00], A is read first
        // against B (1.5 h), giving A and a separator at 08:30. B is then read against the head
        // (1.5 h), giving B and a separator at 10:00, so four entries are prepended and 4 is
        // returned.
        for (int i = feedItems.size() - 1; i >= 0; i--){
            ChatFeedItem feedItem = feedItems.get(i);
            Date prev_time = null;
            if (i >= 1){
                prev_time = feedItems.get(i - 1).getCreateTime();
            }else if ( i == 0 && this.feedItems.size() > 0){
                prev_time = this.feedItems.get(0).getCreateTime();
            }

            String cid = feedItem.getCid();
            // Items without a cid are taken with no duplicate check and never enter a map.
            if(cid == null){
                addFeedItems.add(feedItem);
                if (prev_time != null){
                    if (feedItem.getCreateTime() != null && ( isOneHourApart(feedItem.getCreateTime(), prev_time) || isMoreThanOneDayApart(feedItem.getCreateTime(), prev_time))){
                        ChatFeedItem separatorItem = createSeparatorItem(prev_time);
                        addFeedItems.add(separatorItem);                    }
                }
            }else{
                Map<String, ChatFeedItem> itemsMap = (feedItem.getItemType() == 0 ? localItemsByCid
                        : remoteItemsByCid);
                // A duplicate is dropped whole, and no separator is produced for it.
                if( !itemsMap.containsKey(cid) ){
                    itemsMap.put(cid, feedItem);
                    addFeedItems.add(feedItem);
                    if (prev_time != null){
                        if (feedItem.getCreateTime() != null && ( isOneHourApart(feedItem.getCreateTime(), prev_time) || isMoreThanOneDayApart(feedItem.getCreateTime(), prev_time))){

                            ChatFeedItem separatorItem = createSeparatorItem(prev_time);
                            addFeedItems.add(separatorItem);
                        }
                    }
                }
            }
        }

        if (addFeedItems.size() > 0){
            // A single insert at index 0 keeps the collected entries as one block ahead of the old
            // head.
            this.feedItems.addAll(0, addFeedItems);
        }

        return addFeedItems.size();
    }
    
    /**
     * Appends a batch in input order and returns the number of real items added, not counting
     * separators. Each item is compared with the item before it in the input, or with the current
     * last entry for the first item. When the item is at least an hour later, a separator stamped
     * with the item's own time is placed before it.
     */
    public int addFeedItemsToTail(List<ChatFeedItem> feedItems)
    {
        WeloveLog.d("ABChatFeedListData", "addFeedItems, count is " + (feedItems != null ? feedItems.size() : 0));
        int nAdds = 0;
        if (feedItems == null || feedItems.size() == 0){
            return 0;
        }

        for (int i = 0; i < feedItems.size(); i++){
            ChatFeedItem feedItem = feedItems.get(i);
            Date prev_time = null;
            if (i > 0){
                prev_time = feedItems.get(i - 1).getCreateTime();
            }else {
                if (this.feedItems.size() == 0){
                    // With an empty list the epoch serves as the previous time, so a first item
                    // dated an hour or more after the epoch gets a leading separator, unlike in
                    // addFeedItem.
                    prev_time = new Date(0);
                }else {
                    prev_time = this.feedItems.get(this.feedItems.size() - 1).getCreateTime();
                }
            }

            String cid = feedItem.getCid();
            // Items without a cid skip the duplicate check and are not indexed in either map.
            if(cid == null){
                if (prev_time != null){
                    if (feedItem.getCreateTime() != null && ( isOneHourApart(prev_time, feedItem.getCreateTime()) || isMoreThanOneDayApart(prev_time, feedItem.getCreateTime()))){
                        ChatFeedItem separatorItem = createSeparatorItem(feedItem.getCreateTime());
                        this.feedItems.add(separatorItem);
                    }
                }
                this.feedItems.add(feedItem);
                ++ nAdds;
            }else{
                // The separator is added only after the duplicate check passes.
                Map<String, ChatFeedItem> itemsMap = (feedItem.getItemType() == 0 ? localItemsByCid
                        : remoteItemsByCid);
                if( !itemsMap.containsKey(cid) ){
                    if (prev_time != null){
                        if (feedItem.getCreateTime() != null && ( isOneHourApart(prev_time, feedItem.getCreateTime()) || isMoreThanOneDayApart(prev_time, feedItem.getCreateTime()))){

                            ChatFeedItem separatorItem = createSeparatorItem(feedItem.getCreateTime());
                            this.feedItems.add(separatorItem);
                        }
                    }
                    itemsMap.put(cid, feedItem);
                    this.feedItems.add(feedItem);
                    ++ nAdds;
                }
            }
        }

        return nAdds;
    }

    // A separator item carries feed type -1 and only a time
    private ChatFeedItem createSeparatorItem(Date prev_time) {
        // getLatestValidItem and getFirstValidItem skip entries of this feed type.
        ChatFeedItem separatorItem = new ChatFeedItem();
        separatorItem.setFeedType(-1);
        separatorItem.setCreateTime(prev_time);
        return separatorItem;
    }


    /**
     * Moves a remote item to sub state 2 and reports whether the cid was found. An item already at
     * sub state 4, which markItemCanceled sets, keeps that state.
     */
    public boolean markItemFailed(String cid)
    {
        boolean bFound = false;
        ChatFeedItem feedItem = getRemoteItemByCid(cid);
        if (feedItem != null){
            bFound = true;
            if (feedItem.getSubState() != 4){
                feedItem.setSubState(2);
            }
        }

        return bFound;
    }

    /**
     * Records the server order id and create time for a remote item. Sub state 4 blocks only the
     * move to sub state 3; the order id and time are written regardless. The item keeps its list
     * position and surrounding separators even though its time changes.
     */
    public boolean updateItemUploaded(String cid, long orderId, Date createTime)
    {
        boolean bFound = false;
        ChatFeedItem feedItem = getRemoteItemByCid(cid);
        if (feedItem != null){
            bFound = true;
            if (feedItem.getSubState() != 4){

                feedItem.setSubState(3);
            }
            feedItem.setOrderId(orderId);
            feedItem.setCreateTime(createTime);
        }

        return bFound;
    }

    /**
     * Unlike the failed and uploaded updates, this method and markItemCanceled overwrite the sub
     * state unconditionally, so a canceled item can be put back to 0 here.
     */
    public boolean markItemPending(String cid)
    {
        boolean bFound = false;
        ChatFeedItem feedItem = getRemoteItemByCid(cid);
        if (feedItem != null){
            bFound = true;
            feedItem.setSubState(0);
        }
        return bFound;
    }

    public boolean markItemCanceled(String cid)
    {
        boolean bFound = false;
        ChatFeedItem feedItem = getRemoteItemByCid(cid);
        if (feedItem != null){
            bFound = true;
            feedItem.setSubState(4);
        }
        return bFound;
    }

    /**
     * Works on the local map and on the separate local sub state, leaving alone the sub state used
     * by the remote methods.
     */
    public boolean resetLocalItemSubState(String cid)
    {
        boolean bFound = false;
        ChatFeedItem feedItem = getLocalItemByCid(cid);
        if(feedItem != null){
            bFound = true;
            feedItem.setLocalSubState(0);
        }
        return bFound;
    }

    public boolean setAudioDataByCid(String cid, byte[] audio_data)
    {
        boolean bOk = false;
        ChatFeedItem feedItem = getRemoteItemByCid(cid);
        if(feedItem != null){
            // Only feed type 18 is treated as audio, and the cast relies on every type-18 item
            // being an AudioFeedItem. Any other type returns false without storing the data.
            if (feedItem.getFeedType() == 18){
                bOk = true;
                ((ChatFeedItem.AudioFeedItem)feedItem).setAudioData(audio_data);
            }
        }
        return bOk;
    }

    public boolean setLocalAudioDataByCid(String cid, byte[] audio_data)
    {
        boolean bOk = false;
        // Same as setAudioDataByCid, but looks the cid up in the local map.
        ChatFeedItem feedItem = this.getLocalItemByCid(cid);
        if(feedItem != null){
            if (feedItem.getFeedType() == 18){
                bOk = true;
                ((ChatFeedItem.AudioFeedItem)feedItem).setAudioData(audio_data);
            }
        }
        return bOk;
    }

    public ChatFeedItem.AudioFeedItem findAudioItem(long aud_id, long item_id)
    {
        // Scans from the newest entry, so when several entries match both ids, the latest one is
        // returned; null when none matches.
        for (int i = feedItems.size() - 1; i >= 0; i--){
            ChatFeedItem item = feedItems.get(i);
            if (item.getFeedType() == 18){
                if (item.getItemId() == item_id && item.getAudioId() == aud_id){
                    return (ChatFeedItem.AudioFeedItem)item;
                }
            }
        }

        return null;
    }

    public ChatFeedItem getLatestValidItem()
    {
        // Walks back from the end past separators; returns null for an empty list or for one
        // holding only separators.
        for(int i = feedItems.size() - 1; i >= 0; i--){
            ChatFeedItem item = feedItems.get(i);
            if (item.getFeedType() != -1){
                return item;
            }
        }
        return null;
    }

    public ChatFeedItem getFirstValidItem()
    {
        // Mirror of getLatestValidItem, scanning from the front of the list.
        for (int i = 0; i < feedItems.size(); i++){
            ChatFeedItem item = feedItems.get(i);
            if (item.getFeedType() != -1){
                return item;
            }
        }
        return null;
    }

    public Date getFirstPendingTime()
    {
        for(int i = 0; i < feedItems.size(); i++){
            ChatFeedItem item = feedItems.get(i);
            // Returns the create time of the first entry from the front that has item type 0 or a
            // sub state other than 0 and 2. The result is null when no entry qualifies or when
            // that entry has no time.
            if( item.getItemType() == 0 ||
                    (item.getSubState() != 0 &&
                    item.getSubState() != 2) ){
                return item.getCreateTime();
            }
        }
        return null;
    }

    private static boolean isOneHourApart(Date prev_time, Date time)
    {
        // Integer division truncates, so the gap must be at least 3,600,000 ms: 59 minutes gives 0
        // and fails, while 61 minutes gives 1 and passes. A null time or a later prev_time yields
        // false.
        return (prev_time != null && time != null && (time.getTime() - prev_time.getTime()) / 3600000 >= 1);
    }

    private static boolean isMoreThanOneDayApart(Date prev_time, Date time)
    {
        // True only from two whole days on: 47 hours gives 169,200,000 / 86,400,000 = 1, which is
        // not greater than 1.
        return (prev_time != null && time != null && (time.getTime() - prev_time.getTime()) / 86400000 > 1);
    }

    /**
     * Accepts the feed types in the first case group whatever their sub type. Types 5, 6 and 17
     * also need a sub type inside their own range: 2 to 26, 10002 to 10025 and 50002 to 50007
     * respectively. Any other combination is logged through Log.e and returns false.
     */
    public static boolean isValidFeedType(int feed_type, int sub_type)
    {
        boolean bOk = true;
        switch(feed_type){
            case 4:
            case 7:
            case 8:
            case 9:
            case 13:
            case 18:
            case 21:
            case 27:
            case 28:
            case 50:
            case 51:
            case 52:
                bOk = true;
                break;
            case 5:
                switch(sub_type){
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        bOk = true;
                        break;
                    default:
                        Log.e("ABChatFeedListData", "unrecgnize feedType is " + feed_type + ", subType is " + sub_type);
                        bOk = false;
                        break;
                }
                break;
            case 6:
                switch(sub_type){
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:
                    case 10010:
                    case 10011:
                    case 10012:
                    case 10013:
                    case 10014:
                    case 10015:
                    case 10016:
                    case 10017:
                    case 10018:
                    case 10019:
                    case 10020:
                    case 10021:
                    case 10022:
                    case 10023:
                    case 10024:
                    case 10025:
                        bOk = true;
                        break;
                    default:
                        Log.e("ABChatFeedListData", "unrecgnize feedType is " + feed_type + ", subType is " + sub_type);
                        bOk = false;
                        break;
                }
                break;
            case 17:
                switch(sub_type){
                    case 50002:
                    case 50003:
                    case 50004:
                    case 50005:
                    case 50006:
                    case 50007:
                        bOk = true;
                        break;
                    default:
                        Log.e("ABChatFeedListData", "unrecgnize feedType is " + feed_type + ", subType is " + sub_type);
                        bOk = false;
                        break;
                }
                break;
            default:
                Log.e("ABChatFeedListData", "unrecgnize feedType is " + feed_type + ", subType is " + sub_type);
                bOk = false;
                break;
        }
        return bOk;
    }
}
