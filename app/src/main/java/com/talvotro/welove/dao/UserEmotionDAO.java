/*
 * Keeps each user's emotion packets in a SQLite table in its own database file, with one row per
 * pair of user id and emotion id. Every instance shares one static open helper, which the first
 * constructor call creates. The two queries turn rows into UserEmotion objects through read and
 * return them newest first. save writes a whole row and replaces any row with the same key pair,
 * while updateFlag and delete each touch only the row that matches both ids.
 */
package com.talvotro.welove.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.welove.model.UserEmotion;

import java.util.ArrayList;
import java.util.List;

/** The emotion packets of each user on this device (table user_emotion). */
public class UserEmotionDAO {

    /**
     * A database file of its own, apart from the other tables of the app.
     */
    private static final String DB = "user_emotion.db";
    private static final String TABLE = "user_emotion";

    /**
     * Shared by every instance and set only once, inside the constructor's class lock; every other
     * method uses it, so it is never null when they run.
     */
    private static Helper helper;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite key lets the same emotion id appear once under each of many users, but
            // only once per user.
            db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER NOT NULL, emotion_id INTEGER NOT NULL,"
                    + " category_id INTEGER, name TEXT, flag INTEGER, time INTEGER,"
                    + " PRIMARY KEY (user_id, emotion_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public UserEmotionDAO(Context context) {
        // The class lock keeps two threads that construct DAOs at the same moment from making two
        // helpers; a context passed after the first call is ignored.
        synchronized (UserEmotionDAO.class) {
            if (helper == null) {
                // Holding the application context keeps the long-lived static helper from pinning
                // an Activity; the passed context is used only when there is no application
                // context.
                helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }

    /** The user's packets with this flag, newest first. */
    public List<UserEmotion> findByFlagAndUserId(long userId, int flag) {
        List<UserEmotion> list = new ArrayList<>();
        // A null column list selects every column, which read needs. The try block closes the
        // cursor even if read throws. When no row matches, the result is an empty list, never
        // null.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "user_id = ? AND flag = ?",
                new String[]{String.valueOf(userId), String.valueOf(flag)}, null, null, "time DESC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * Same as findByFlagAndUserId, but returns every packet of the user whatever its flag.
     */
    public List<UserEmotion> findByUserId(long userId) {
        List<UserEmotion> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "time DESC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /** Adds or replaces a packet of a user. */
    public void save(UserEmotion emotion) {
        ContentValues v = new ContentValues();
        v.put("user_id", emotion.getUserId());
        v.put("emotion_id", emotion.getEmotionId());
        v.put("category_id", emotion.getCategoryId());
        v.put("name", emotion.getName());
        v.put("flag", emotion.getFlag());
        v.put("time", emotion.getTime());
        // On a key clash the old row is dropped and this one inserted, so saving user 7, emotion 3
        // twice leaves one row that holds the second call's values.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateFlag(long userId, int emotionId, int flag) {
        ContentValues v = new ContentValues();
        v.put("flag", flag);
        // If no row has this key pair, nothing changes and no error is raised, because the count
        // of updated rows is discarded.
        helper.getWritableDatabase().update(TABLE, v, "user_id = ? AND emotion_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(emotionId)});
    }

    public void delete(long userId, int emotionId) {
        helper.getWritableDatabase().delete(TABLE, "user_id = ? AND emotion_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(emotionId)});
    }

    /**
     * Columns are found by name. getColumnIndexOrThrow throws IllegalArgumentException if the
     * cursor lacks a column, so the cursor must come from a query that selects all of them.
     */
    private static UserEmotion read(Cursor c) {
        UserEmotion e = new UserEmotion();
        e.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
        e.setEmotionId(c.getInt(c.getColumnIndexOrThrow("emotion_id")));
        e.setCategoryId(c.getInt(c.getColumnIndexOrThrow("category_id")));
        e.setName(c.getString(c.getColumnIndexOrThrow("name")));
        e.setFlag(c.getInt(c.getColumnIndexOrThrow("flag")));
        e.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
        return e;
    }
}
