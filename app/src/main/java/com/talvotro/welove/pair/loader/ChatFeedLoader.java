/*
 * Reads the chat history stored on the device from ChatDataSource one page at a time and turns
 * each stored item into a ChatRecord. loadBefore and loadAfter turn a null time into an open bound
 * and pass it, with PAGE_SIZE, to the data source. toRecords then maps the page through toRecord.
 * The only state is the one data source instance, so calls can come in any order.
 */
package com.talvotro.welove.pair.loader;

import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pages through the chat history stored on the device (ChatDataSource) by time, PAGE_SIZE records
 * at a time, as chat records; null when there is nothing more that way.
 */
public class ChatFeedLoader {

    public static final int PAGE_SIZE = 20;

    private final ChatDataSource dataSource = new ChatDataSource();

    /** The records before the time, newest first; null when there are none. */
    public List<ChatRecord> loadBefore(Date time) {
        // A null time means no upper limit, so every stored item counts as before it.
        long ms = time == null ? Long.MAX_VALUE : time.getTime();
        return toRecords(dataSource.queryBefore(ms, PAGE_SIZE));
    }

    /** The records from the time on (at it too when inclusive), oldest first; null when there are none. */
    public List<ChatRecord> loadAfter(Date time, boolean inclusive) {
        // A null time means 0, so the page starts at the earliest stored time.
        long ms = time == null ? 0L : time.getTime();
        return toRecords(dataSource.queryAfter(ms, inclusive, PAGE_SIZE));
    }

    private static List<ChatRecord> toRecords(List<BaseItem> items) {
        // An empty page yields null rather than an empty list, so callers must check for null
        // before using the result.
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Each stored item gives exactly one record, so the list is sized to the page up front.
        List<ChatRecord> records = new ArrayList<>(items.size());
        for (BaseItem item : items) {
            records.add(toRecord(item));
        }
        return records;
    }

    /** The chat record of a stored item. */
    public static ChatRecord toRecord(BaseItem item) {
        // The item must have non-null feedBasic and baseModel, because both are read without a
        // check.
        ChatRecord r = new ChatRecord();
        r.setUserId(item.feedBasic.getUserId());
        r.setClientId(item.feedBasic.getClientId());
        r.setFeedId(item.feedBasic.getFeedId());
        r.setFeedType(item.baseModel.feedType);
        r.setState(item.feedBasic.getSendState());
        // The timestamp text is read in the server's time zone. If it cannot be parsed, DateUtil
        // returns null and the item's local time is used instead, so every record gets a time.
        Date time = DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
        r.setTime(time != null ? time.getTime() : item.feedBasic.getLocalTime());
        // Only the branch that matches the model's class fills the kind-specific fields. A model
        // of any other class keeps just the common fields set above. Emoticons, doings and rich
        // emoticons put their id into subType, while text and locations use the text field.
        if (item.baseModel instanceof Text) {
            r.setText(((Text) item.baseModel).text);
        } else if (item.baseModel instanceof Emoticon) {
            r.setSubType(((Emoticon) item.baseModel).emotionId);
        } else if (item.baseModel instanceof Doing) {
            r.setSubType(((Doing) item.baseModel).doingId);
        } else if (item.baseModel instanceof RichEmoticon) {
            r.setSubType(((RichEmoticon) item.baseModel).emotionId);
        } else if (item.baseModel instanceof Location) {
            // A location stores its place name in the record's text field, next to its
            // coordinates.
            Location l = (Location) item.baseModel;
            r.setText(l.name);
            r.setLatitude(l.latitude);
            r.setLongitude(l.longitude);
        } else if (item.baseModel instanceof Photo) {
            // Photos, voice messages and videos all keep their local file, remote url and id in
            // the same record fields. Each kind then adds its own fields: size for a photo,
            // duration and effect type for a voice message, and a thumbnail and duration for a
            // video.
            Photo p = (Photo) item.baseModel;
            r.setMediaId(p.photoId);
            r.setLocalPath(p.localPath);
            r.setRemoteUrl(p.url);
            r.setWidth(p.width);
            r.setHeight(p.height);
        } else if (item.baseModel instanceof Audio) {
            Audio a = (Audio) item.baseModel;
            r.setMediaId(a.audioId);
            r.setLocalPath(a.localPath);
            r.setRemoteUrl(a.url);
            r.setDuration(a.duration);
            r.setEffType(a.effType);
        } else if (item.baseModel instanceof Video) {
            Video v = (Video) item.baseModel;
            r.setMediaId(v.videoId);
            r.setLocalPath(v.localPath);
            r.setRemoteUrl(v.url);
            r.setThumbUrl(v.thumbUrl);
            r.setDuration(v.duration);
        }
        return r;
    }
}
