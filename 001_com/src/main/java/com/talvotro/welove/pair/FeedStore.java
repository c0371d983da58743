package com.talvotro.welove.pair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.pair.feedqueue.FeedTask2;
import com.talvotro.welove.pair.model.PairMessage;
import com.talvotro.welove.pair.model.TaskRecord;
import com.talvotro.welove.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The old pair chat's store on the device: its feeds (pair_feed, one row per client id) and their
 * upload tasks (pair_feed_task, keyed by the same client id). Used by HomeFeedUploadService to keep
 * its queue across restarts and to record what the server answered.
 */
public class FeedStore {

    public static final int TASK_WAITING = 0;
    public static final int TASK_DONE = 2;
    public static final int TASK_FAILED = 3;

    private static final String FEED_TABLE = "pair_feed";
    private static final String TASK_TABLE = "pair_feed_task";

    private final Context context;

    public FeedStore(Context context) {
        this.context = context;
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
                    + (whereClause == null ? "" : whereClause) + " ORDER BY rowid", params);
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
            cursor = helper.getReadableDatabase().rawQuery("SELECT f.client_id, f.feed_id, t.task_id FROM "
                    + FEED_TABLE + " f LEFT JOIN " + TASK_TABLE + " t ON t.task_id = f.client_id"
                    + " WHERE f.love_space_id = ? ORDER BY f.rowid", new String[]{String.valueOf(loveSpaceId)});
            while (cursor.moveToNext()) {
                TaskRecord.PairFeedData feed = (TaskRecord.PairFeedData) getTaskRecord(cursor.getString(0));
                feed.setSendState(cursor.getLong(1) > 0 ? 0 : cursor.isNull(2) ? 4 : 1);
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
    }

    /** The task was given up after its retries. */
    public void markTaskFailed(FeedTask2 task) {
        ContentValues values = new ContentValues();
        values.put("task_status", TASK_FAILED);
        updateTask(task.getTaskId(), values);
        task.setStatus(TASK_FAILED);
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
