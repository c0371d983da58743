package com.talvotro.welove.timeline.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.timeline.feedqueue.FeedTaskRecord;

import java.util.List;

/**
 * The timeline's feeds posted from this device, kept in a small database (table tl_feed_task):
 * each feed (as JSON) with its client id, and, once posted, its server id and time. Also finds
 * a feed's client id.
 */
public class TimeLineDao {

    private static final String TABLE = "tl_feed_task";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "timeline_tasks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT, "
                    + "feed_id INTEGER DEFAULT 0, post_time INTEGER DEFAULT 0, status INTEGER DEFAULT 0, "
                    + "feed TEXT, photos TEXT, video TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;
    private final Gson gson = new Gson();

    private static synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new Helper(AppContext.get().getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * The client id of a feed: the cid of its extension, or (with no extension) its feed id as
     * text; null when the extension carries none.
     */
    public static String getClientId(String extension, long feedId) {
        if (extension == null) {
            return String.valueOf(feedId);
        }
        Extension extensionData = Extension.fromString(extension);
        return extensionData == null ? null : extensionData.getCid();
    }

    /** Stores the feed as waiting to be posted; its record. */
    public FeedTaskRecord insertFeedItemAndTask(TimelineFeed feed) {
        ContentValues values = new ContentValues();
        values.put("client_id", feed.getClientId());
        values.put("feed", gson.toJson(feed));
        values.put("status", 0);
        long id = database().insert(TABLE, null, values);
        return new FeedTaskRecord(id, feed.getClientId());
    }

    /** The task was posted: the feed's server id, time (ms), photos and video are kept, status 1. */
    public void deleteFeedTaskWithSuccess(FeedTaskRecord record, long feedId, long postTime,
                                          List<TimelinePhoto> photos, String video) {
        ContentValues values = new ContentValues();
        values.put("feed_id", feedId);
        values.put("post_time", postTime);
        values.put("status", 1);
        values.put("photos", gson.toJson(photos));
        values.put("video", video);
        database().update(TABLE, values, "_id = ?", new String[]{String.valueOf(record.getTaskId())});
    }

    /** Keeps the feed (with its video) of the client id as it is now. */
    public void updateVideoForTimelineFeed(String clientId, TimelineFeed feed) {
        ContentValues values = new ContentValues();
        values.put("feed", gson.toJson(feed));
        database().update(TABLE, values, "client_id = ?", new String[]{String.valueOf(clientId)});
    }
}
