package com.talvotro.welove.dao.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database (welove.db): the timeline's feeds, comments, basic row and upload
 * queue (tl_feed, tl_comment, tl_basic, tluploadfeedqueue), and the old pair chat's feeds and their
 * upload tasks (pair_feed, pair_feed_task). Column order matters where the DAOs read by position.
 */
public class WeloveDBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "welove.db";
    private static final int DB_VERSION = 1;

    public WeloveDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per feed and love space; a feed posted here keeps its client id once posted.
        db.execSQL("CREATE TABLE IF NOT EXISTS tl_feed (client_id TEXT, feed_id INTEGER DEFAULT 0, "
                + "user_id INTEGER, content TEXT, image_list TEXT, tl_time INTEGER DEFAULT 0, place TEXT, "
                + "feed_type INTEGER, post_status INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0, "
                + "love_space_id INTEGER, UNIQUE (love_space_id, client_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tl_comment (comment_id INTEGER, feed_id INTEGER, user_id INTEGER, "
                + "comment_time TEXT, content TEXT, love_space_id INTEGER, UNIQUE (love_space_id, comment_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tl_basic (id INTEGER, feed_newest_time TEXT, feed_oldest_time TEXT, "
                + "head_info TEXT, love_space_id INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tluploadfeedqueue (task_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "cid TEXT, task_status INTEGER, retry_time INTEGER DEFAULT 0, love_space_id INTEGER, "
                + "UNIQUE (love_space_id, cid))");
        db.execSQL("CREATE TABLE IF NOT EXISTS pair_feed (client_id TEXT PRIMARY KEY, feed_id INTEGER DEFAULT 0, "
                + "user_id INTEGER, feed_type INTEGER, content TEXT, send_state INTEGER, local_time INTEGER DEFAULT 0, "
                + "l_time INTEGER DEFAULT 0, display_time INTEGER DEFAULT 0, photo_url TEXT, large_url TEXT, "
                + "love_space_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pair_feed_task (task_id TEXT PRIMARY KEY, feed_type INTEGER, "
                + "task_status INTEGER DEFAULT 0, retry_count INTEGER DEFAULT 0, love_space_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
