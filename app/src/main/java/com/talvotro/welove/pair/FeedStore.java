package com.talvotro.welove.pair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.data.ChatDataSource;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.pair.feedqueue.FeedTask2;
import com.talvotro.welove.pair.model.PairMessage;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old pair chat's store on the device: its feeds (pair_feed, one row per client id) and their
 * upload tasks (pair_feed_task, keyed by the same client id). Used by HomeFeedUploadService to keep
 * its queue across restarts and to record what the server answered. The chat history itself (what
 * the chat screen shows and the history search reads) is ChatDataSource's; this store reads it from
 * there, and tells the screens listening when an upload task's status changes.
 */
public class FeedStore {

    public static final int TASK_WAITING = 0;
    public static final int TASK_DONE = 2;
    public static final int TASK_FAILED = 3;

    private static final String FEED_TABLE = "pair_feed";
    private static final String TASK_TABLE = "pair_feed_task";

    /** A screen showing the chat history, told of changes to the store. */
    public interface ChatHistoryListener {
        void onFeedUpdated(Feed feed);

        void onChatItemUpdated(TaskRecord chatHistoryItem);

        /** The upload task (transID) changed to the status (TASK_DONE, TASK_FAILED). */
        void onStatusChanged(String transID, int status);
    }

    /** The screens listening, held weakly so a closed screen is not kept. */
    private static final List<WeakReference<ChatHistoryListener>> listeners =
            new CopyOnWriteArrayList<WeakReference<ChatHistoryListener>>();

    private final Context context;

    public FeedStore(Context context) {
        this.context = context;
    }

    /** Tells the listener of changes to the store until it is gone. */
    public void setChatHistoryListener(ChatHistoryListener listener) {
        listeners.add(new WeakReference<ChatHistoryListener>(listener));
    }

    private static void notifyStatusChanged(String taskId, int status) {
        for (WeakReference<ChatHistoryListener> ref : listeners) {
            ChatHistoryListener listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else {
                listener.onStatusChanged(taskId, status);
            }
        }
    }

    /** The texts of the chat history on the device holding the keyword, newest first. */
    public List<TaskRecord> searchChatTexts(String keyword) {
        return toChatItems(new ChatDataSource().search(keyword));
    }

    /** The newest count messages of the chat history on the device, oldest first. */
    public List<TaskRecord> queryRecentChat(int count) {
        List<TaskRecord> items = toChatItems(new ChatDataSource().queryRecent(count));
        Collections.reverse(items);
        return items;
    }

    private List<TaskRecord> toChatItems(List<BaseItem> stored) {
        long me = UserSession.getInstance().getUserId();
        List<TaskRecord> items = new ArrayList<TaskRecord>(stored.size());
        for (BaseItem row : stored) {
            TaskRecord.ChatTextItem item = new TaskRecord.ChatTextItem();
            item.setTaskId(row.feedBasic.getClientId());
            item.setType(row.baseModel.feedType);
            item.setUserId(row.feedBasic.getUserId());
            item.setDirection(row.feedBasic.getUserId() == me ? 1 : 0);
            Date time = DateUtil.parseTime(row.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
            item.setTime(time != null ? time : new Date(row.feedBasic.getLocalTime()));
            item.setText(textOf(row));
            items.add(item);
        }
        return items;
    }

    /** The message's text, or for one that is no text a short label of its kind. */
    private String textOf(BaseItem item) {
        if (item.baseModel instanceof Text) {
            return ((Text) item.baseModel).text;
        }
        int label;
        if (item.baseModel instanceof Photo) {
            label = R.string.chatsearch_kind_photo;
        } else if (item.baseModel instanceof Audio) {
            label = R.string.chatsearch_kind_voice;
        } else if (item.baseModel instanceof Video) {
            label = R.string.chatsearch_kind_video;
        } else if (item.baseModel instanceof Location) {
            label = R.string.chatsearch_kind_location;
        } else {
            label = R.string.chatsearch_kind_other;
        }
        return context.getString(label);
    }

    /**
     * The tasks matching whereClause (appended as it is, starting with WHERE; values go in params),
     * oldest first.
     */
    public List<FeedTask2> queryTasks(String whereClause, String[] params) {
        List<FeedTask2> tasks = new ArrayList<FeedTask2>();
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("SELECT task_id, feed_type, task_status, retry_count FROM " + TASK_TABLE
                    + (whereClause == null ? "" : " " + whereClause) + " ORDER BY rowid", params);
            while (cursor.moveToNext()) {
                FeedTask2 task = new FeedTask2();
                task.setTaskId(cursor.getString(0));
                task.setFeedType(cursor.getInt(1));
                task.setStatus(cursor.getInt(2));
                task.setRetryCount(cursor.getInt(3));
                tasks.add(task);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return tasks;
    }

    /** Stores the message as a feed and a waiting upload task for it; the task, or null when it has no client id. */
    public FeedTask2 createTask(PairMessage message) {
        if (message == null || message.getClientId() == null) {
            return null;
        }
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            long loveSpaceId = UserSession.getInstance().getLoveSpaceId();
            ContentValues feed = new ContentValues();
            feed.put("client_id", message.getClientId());
            feed.put("user_id", message.getUserId());
            feed.put("feed_type", message.getFeedType());
            feed.put("content", message.getContent());
            feed.put("send_state", message.getSendState());
            feed.put("local_time", message.getLocalTime());
            feed.put("l_time", message.getLTime());
            feed.put("display_time", message.getDisplayTime());
            feed.put("love_space_id", loveSpaceId);
            db.insertWithOnConflict(FEED_TABLE, null, feed, SQLiteDatabase.CONFLICT_REPLACE);

            ContentValues task = new ContentValues();
            task.put("task_id", message.getClientId());
            task.put("feed_type", message.getFeedType());
            task.put("task_status", TASK_WAITING);
            task.put("retry_count", 0);
            task.put("love_space_id", loveSpaceId);
            db.insertWithOnConflict(TASK_TABLE, null, task, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
        FeedTask2 feedTask = new FeedTask2();
        feedTask.setTaskId(message.getClientId());
        feedTask.setFeedType(message.getFeedType());
        feedTask.setStatus(TASK_WAITING);
        feedTask.setRetryCount(0);
        return feedTask;
    }

    /**
     * The feed a task sends, read back from the store (its picture path and size from the
     * content's photoUrl, width and height); null when the feed is not stored.
     */
    public TaskRecord getTaskRecord(String taskId) {
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("SELECT client_id, user_id, feed_type, content, send_state, display_time FROM "
                    + FEED_TABLE + " WHERE client_id = ?", new String[]{taskId});
            if (!cursor.moveToNext()) {
                return null;
            }
            TaskRecord.PairFeedData data = new TaskRecord.PairFeedData();
            data.setClientId(cursor.getString(0));
            data.setUserId(cursor.getLong(1));
            data.setFeedType(cursor.getInt(2));
            String content = cursor.getString(3);
            if (content != null) {
                try {
                    JSONObject json = new JSONObject(content);
                    data.setImageUri(json.optString("photoUrl", null));
                    data.setWidth(json.optInt("width"));
                    data.setHeight(json.optInt("height"));
                } catch (JSONException e) {
                    // a content that is no JSON object carries no picture
                }
            }
            data.setSendState(cursor.getInt(4));
            data.setDisplayTime(String.valueOf(cursor.getLong(5)));
            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
    }

    /**
     * The love space's feeds in the order they were made, each with its send state: 0 on the
     * server, 1 still waiting in the upload queue, 4 given up.
     */
    public List<TaskRecord.PairFeedData> queryFeeds(long loveSpaceId) {
        List<TaskRecord.PairFeedData> feeds = new ArrayList<TaskRecord.PairFeedData>();
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery("SELECT f.client_id, f.feed_id, t.task_status FROM "
                    + FEED_TABLE + " f LEFT JOIN " + TASK_TABLE + " t ON t.task_id = f.client_id"
                    + " WHERE f.love_space_id = ? ORDER BY f.rowid", new String[]{String.valueOf(loveSpaceId)});
            while (cursor.moveToNext()) {
                TaskRecord.PairFeedData feed = (TaskRecord.PairFeedData) getTaskRecord(cursor.getString(0));
                feed.setSendState(cursor.getLong(1) > 0 ? 0
                        : (cursor.isNull(2) || cursor.getInt(2) == TASK_FAILED) ? 4 : 1);
                feeds.add(feed);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return feeds;
    }

    /** Deletes the feed and its task. */
    public void deleteFeed(String clientId) {
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(FEED_TABLE, "client_id = ?", new String[]{clientId});
            db.delete(TASK_TABLE, "task_id = ?", new String[]{clientId});
        } finally {
            helper.close();
        }
    }

    /** Saves the task's status and retry count. */
    public void updateTask(FeedTask2 task) {
        ContentValues values = new ContentValues();
        values.put("task_status", task.getStatus());
        values.put("retry_count", task.getRetryCount());
        updateTask(task.getTaskId(), values);
    }

    /** The feed is on the server: its server id (record id) and time are kept, the task is done. */
    public void markTaskDone(FeedTask2 task, long serverId, long time) {
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues feed = new ContentValues();
            feed.put("feed_id", serverId);
            feed.put("l_time", serverId);
            feed.put("display_time", time);
            db.update(FEED_TABLE, feed, "client_id = ?", new String[]{task.getTaskId()});
            ContentValues values = new ContentValues();
            values.put("task_status", TASK_DONE);
            db.update(TASK_TABLE, values, "task_id = ?", new String[]{task.getTaskId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
        task.setStatus(TASK_DONE);
        notifyStatusChanged(task.getTaskId(), TASK_DONE);
    }

    /** The task was given up after its retries. */
    public void markTaskFailed(FeedTask2 task) {
        ContentValues values = new ContentValues();
        values.put("task_status", TASK_FAILED);
        updateTask(task.getTaskId(), values);
        task.setStatus(TASK_FAILED);
        notifyStatusChanged(task.getTaskId(), TASK_FAILED);
    }

    /** Drops the task (the feed stays). */
    public void removeTask(String taskId) {
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        try {
            helper.getWritableDatabase().delete(TASK_TABLE, "task_id = ?", new String[]{taskId});
        } finally {
            helper.close();
        }
    }

    /** Keeps the URLs the server gave the feed's picture. */
    public void updatePhotoUrls(String clientId, String photoUrl, String largeUrl) {
        ContentValues values = new ContentValues();
        values.put("photo_url", photoUrl);
        values.put("large_url", largeUrl);
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        try {
            helper.getWritableDatabase().update(FEED_TABLE, values, "client_id = ?", new String[]{clientId});
        } finally {
            helper.close();
        }
    }

    private void updateTask(String taskId, ContentValues values) {
        WeloveDBOpenHelper helper = new WeloveDBOpenHelper(context);
        try {
            helper.getWritableDatabase().update(TASK_TABLE, values, "task_id = ?", new String[]{taskId});
        } finally {
            helper.close();
        }
    }
}
