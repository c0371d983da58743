/*
 * Reads, replaces and deletes the ingredient rows of a draft in the "stuff" table, keyed by user,
 * partner and category and ordered by position.
 */
package com.talvotro.welove.life.v3.publish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.life.v3.publish.model.CookStuff;

import java.util.ArrayList;
import java.util.List;

/**
 * The ingredient rows of the post drafts, by position.
 */
public class CookStuffDao {

    private SQLiteDatabase db() {
        return LifePublishDatabase.get().getWritableDatabase();
    }

    /** The rows in position order, or null when there are none. */
    public List<CookStuff> getCookStuffs(long userId, long partnerId, int category) {
        // Key fields are copied from the arguments, and only position, name and qty are read from
        // each row.
        List<CookStuff> list = new ArrayList<>();
        try (Cursor c = db().query("stuff", null, LifePublishDatabase.WHERE_KEY,
                LifePublishDatabase.key(userId, partnerId, category), null, null, "position")) {
            while (c.moveToNext()) {
                CookStuff stuff = new CookStuff();
                stuff.setUserId(userId);
                stuff.setPartnerId(partnerId);
                stuff.setCategory(category);
                stuff.setPosition(c.getInt(c.getColumnIndexOrThrow("position")));
                stuff.setName(c.getString(c.getColumnIndexOrThrow("name")));
                stuff.setQty(c.getString(c.getColumnIndexOrThrow("qty")));
                list.add(stuff);
            }
        }
        // Callers get null rather than an empty list when the draft has no ingredients.
        return list.isEmpty() ? null : list;
    }

    public List<CookStuff> queryStuffList(long userId, long partnerId, int category) {
        return getCookStuffs(userId, partnerId, category);
    }

    /** Stores the row at its position (replacing the one there). */
    public void saveCookStuff(CookStuff stuff) {
        ContentValues v = new ContentValues();
        v.put("user_id", stuff.getUserId());
        v.put("partner_id", stuff.getPartnerId());
        v.put("category", stuff.getCategory());
        v.put("position", stuff.getPosition());
        v.put("name", stuff.getName());
        v.put("qty", stuff.getQty());
        // CONFLICT_REPLACE overwrites a row that clashes on the table's unique key, so saving at
        // an occupied position updates that row.
        db().insertWithOnConflict("stuff", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteStuffs(long userId, long partnerId, int category) {
        // Removes every ingredient of the draft at once.
        db().delete("stuff", LifePublishDatabase.WHERE_KEY, LifePublishDatabase.key(userId, partnerId, category));
    }
}
