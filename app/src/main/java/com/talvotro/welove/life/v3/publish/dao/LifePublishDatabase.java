package com.talvotro.welove.life.v3.publish.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvotro.welove.app.AppContext;

/**
 * The drafts of the life (v3) publish editor on the device: the post's header (title, texts,
 * photos, place), its steps and its ingredients, each row keyed by the user, the partner and the
 * category. Used from the editors' serial queue ("welove_userid.db").
 */
class LifePublishDatabase extends SQLiteOpenHelper {

    private static LifePublishDatabase instance;

    static synchronized LifePublishDatabase get() {
        if (instance == null) {
            instance = new LifePublishDatabase(AppContext.get().getContext());
        }
        return instance;
    }

    private LifePublishDatabase(Context context) {
        super(context, "welove_life_publish.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE commend (user_id INTEGER, partner_id INTEGER, category INTEGER, title TEXT,"
                + " commend TEXT, bottom_desc TEXT, head_photo_url TEXT, head_photo_id INTEGER, bottom_photo_url TEXT,"
                + " bottom_photo_id INTEGER, address TEXT, place_name TEXT, latitude REAL, longitude REAL, price TEXT,"
                + " PRIMARY KEY (user_id, partner_id, category))");
        db.execSQL("CREATE TABLE step (user_id INTEGER, partner_id INTEGER, category INTEGER, step_index INTEGER,"
                + " description TEXT, photo_url TEXT, photo_id INTEGER, PRIMARY KEY (user_id, partner_id, category, step_index))");
        db.execSQL("CREATE TABLE stuff (user_id INTEGER, partner_id INTEGER, category INTEGER, position INTEGER,"
                + " name TEXT, qty TEXT, PRIMARY KEY (user_id, partner_id, category, position))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static String[] key(long userId, long partnerId, int category) {
        return new String[]{String.valueOf(userId), String.valueOf(partnerId), String.valueOf(category)};
    }

    static final String WHERE_KEY = "user_id = ? AND partner_id = ? AND category = ?";
}
