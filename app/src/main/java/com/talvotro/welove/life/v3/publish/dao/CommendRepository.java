/*
 * Reads and writes the draft header row in the "commend" table, keyed by user, partner and
 * category. queryItem and saveItem map every column to and from a CommendItem. The two editor
 * pairs are built on them: each pair reads the row and copies one text into content, or reads the
 * stored row and overwrites only that one text before saving it back.
 */
package com.talvotro.welove.life.v3.publish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.life.v3.publish.model.CommendItem;

/**
 * The header rows of the post drafts (one per user, partner and category). queryItem/saveItem
 * carry the whole row; the description editor's getCommend/saveCommend and the result editor's
 * query/save carry their one text in the item's content (the commend, the bottom description).
 */
public class CommendRepository {

    /**
     * Each call asks LifePublishDatabase for the writable database instead of keeping a handle.
     */
    private SQLiteDatabase db() {
        return LifePublishDatabase.get().getWritableDatabase();
    }

    /**
     * Returns the first matching row, or null when none exists. The key fields come from the
     * arguments, not the cursor, and try-with-resources closes the cursor on every path.
     */
    public CommendItem queryItem(long userId, long partnerId, int category) {
        try (Cursor c = db().query("commend", null, LifePublishDatabase.WHERE_KEY,
                LifePublishDatabase.key(userId, partnerId, category), null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            CommendItem item = new CommendItem();
            item.setUserId(userId);
            item.setPartnerId(partnerId);
            item.setCategory(category);
            item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            item.setCommend(c.getString(c.getColumnIndexOrThrow("commend")));
            item.setBottomDesc(c.getString(c.getColumnIndexOrThrow("bottom_desc")));
            item.setHeadPhotoUrl(c.getString(c.getColumnIndexOrThrow("head_photo_url")));
            item.setHeadPhotoId(c.getLong(c.getColumnIndexOrThrow("head_photo_id")));
            item.setBottomPhotoUrl(c.getString(c.getColumnIndexOrThrow("bottom_photo_url")));
            item.setBottomPhotoId(c.getLong(c.getColumnIndexOrThrow("bottom_photo_id")));
            item.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
            item.setPlaceName(c.getString(c.getColumnIndexOrThrow("place_name")));
            item.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
            item.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
            item.setPrice(c.getString(c.getColumnIndexOrThrow("price")));
            return item;
        }
    }

    public void saveItem(CommendItem item) {
        ContentValues v = new ContentValues();
        v.put("user_id", item.getUserId());
        v.put("partner_id", item.getPartnerId());
        v.put("category", item.getCategory());
        v.put("title", item.getTitle());
        v.put("commend", item.getCommend());
        v.put("bottom_desc", item.getBottomDesc());
        v.put("head_photo_url", item.getHeadPhotoUrl());
        v.put("head_photo_id", item.getHeadPhotoId());
        v.put("bottom_photo_url", item.getBottomPhotoUrl());
        v.put("bottom_photo_id", item.getBottomPhotoId());
        v.put("address", item.getAddress());
        v.put("place_name", item.getPlaceName());
        v.put("latitude", item.getLatitude());
        v.put("longitude", item.getLongitude());
        v.put("price", item.getPrice());
        // CONFLICT_REPLACE makes a row that clashes on the table's unique key replace the stored
        // one, so saving the same draft again overwrites it.
        db().insertWithOnConflict("commend", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteItem(long userId, long partnerId, int category) {
        db().delete("commend", LifePublishDatabase.WHERE_KEY, LifePublishDatabase.key(userId, partnerId, category));
    }

    /** The draft with its commend as content, or null. */
    public CommendItem getCommend(long userId, long partnerId, int category) {
        CommendItem item = queryItem(userId, partnerId, category);
        if (item != null) {
            // Content is filled only in memory, so the row itself is unchanged.
            item.setContent(item.getCommend());
        }
        return item;
    }

    /** Stores the item's content as its commend. */
    public void saveCommend(CommendItem item) {
        CommendItem stored = queryItem(item.getUserId(), item.getPartnerId(), item.getCategory());
        // Starting from the stored row keeps its other columns. For example, a stored title "A"
        // with content "B" saves title "A" and commend "B". With no stored row, the item itself is
        // saved.
        CommendItem row = stored != null ? stored : item;
        row.setCommend(item.getContent());
        saveItem(row);
    }

    /** The draft with its final result text as content, or null. */
    public CommendItem query(long userId, long partnerId, int category) {
        CommendItem item = queryItem(userId, partnerId, category);
        if (item != null) {
            item.setContent(item.getBottomDesc());
        }
        return item;
    }

    /** Stores the item's content as its final result text. */
    public void save(CommendItem item) {
        CommendItem stored = queryItem(item.getUserId(), item.getPartnerId(), item.getCategory());
        // Same merge as saveCommend, but the content goes into the bottom description.
        CommendItem row = stored != null ? stored : item;
        row.setBottomDesc(item.getContent());
        saveItem(row);
    }
}
