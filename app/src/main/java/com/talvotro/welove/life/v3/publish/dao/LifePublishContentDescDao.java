/*
 * Reads and writes the step rows of a draft in the "step" table, keyed by user, partner, category
 * and step index. One reader, read, serves both the single-step query and the whole list, always
 * sorted by step_index. The max-index and pending-photo counts are computed in memory from that
 * list. Saves replace a clashing row.
 */
package com.talvotro.welove.life.v3.publish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.life.v3.publish.model.LifePublishContentDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * The step rows of the post drafts, by index: a step's photo (path, then url and id once
 * uploaded) and its description.
 */
public class LifePublishContentDescDao {

    /**
     * Adds the index condition to the draft key, so its arguments need a fourth value after the
     * three from the key.
     */
    private static final String WHERE_STEP = LifePublishDatabase.WHERE_KEY + " AND step_index = ?";

    private SQLiteDatabase db() {
        return LifePublishDatabase.get().getWritableDatabase();
    }

    private static String[] stepKey(long userId, long partnerId, int category, int index) {
        // The order must match the placeholders: the three draft key values, then the step index.
        return new String[]{String.valueOf(userId), String.valueOf(partnerId), String.valueOf(category), String.valueOf(index)};
    }

    /**
     * Unlike the other queries in the document, every field is read from the cursor, including the
     * key columns.
     */
    private List<LifePublishContentDesc> read(String where, String[] args) {
        List<LifePublishContentDesc> list = new ArrayList<>();
        try (Cursor c = db().query("step", null, where, args, null, null, "step_index")) {
            while (c.moveToNext()) {
                LifePublishContentDesc desc = new LifePublishContentDesc();
                desc.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
                desc.setPartnerId(c.getLong(c.getColumnIndexOrThrow("partner_id")));
                desc.setCategory(c.getInt(c.getColumnIndexOrThrow("category")));
                desc.setIndex(c.getInt(c.getColumnIndexOrThrow("step_index")));
                desc.setDesc(c.getString(c.getColumnIndexOrThrow("description")));
                desc.setPhotoUrl(c.getString(c.getColumnIndexOrThrow("photo_url")));
                desc.setPhotoId(c.getLong(c.getColumnIndexOrThrow("photo_id")));
                list.add(desc);
            }
        }
        return list;
    }

    public LifePublishContentDesc queryStep(long userId, long partnerId, int category, int index) {
        List<LifePublishContentDesc> list = read(WHERE_STEP, stepKey(userId, partnerId, category, index));
        // Takes the first row matching the full step key, or null.
        return list.isEmpty() ? null : list.get(0);
    }

    public LifePublishContentDesc query(long userId, long partnerId, int category, int index) {
        return queryStep(userId, partnerId, category, index);
    }

    /** The steps in index order. */
    public List<LifePublishContentDesc> queryStepList(long userId, long partnerId, int category) {
        return read(LifePublishDatabase.WHERE_KEY, LifePublishDatabase.key(userId, partnerId, category));
    }

    /** The highest step index stored, -1 when none. */
    public int queryMaxStepIndex(long userId, long partnerId, int category) {
        // Starts at -1 so an empty draft returns -1. Steps with indexes 0, 1 and 3 return 3.
        int max = -1;
        for (LifePublishContentDesc desc : queryStepList(userId, partnerId, category)) {
            max = Math.max(max, desc.getIndex());
        }
        return max;
    }

    /** How many steps have a photo that is not uploaded yet (a path without a photo id). */
    public int countPendingPhotos(long userId, long partnerId, int category) {
        int count = 0;
        for (LifePublishContentDesc desc : queryStepList(userId, partnerId, category)) {
            // A photo counts as pending when its path is non-empty and its id is still 0. A step
            // with a path and id 0 counts, while a step with no path or a set id does not.
            if (desc.getPhotoUrl() != null && !desc.getPhotoUrl().isEmpty() && desc.getPhotoId() == 0) {
                count++;
            }
        }
        return count;
    }

    public void saveStep(LifePublishContentDesc desc) {
        ContentValues v = new ContentValues();
        v.put("user_id", desc.getUserId());
        v.put("partner_id", desc.getPartnerId());
        v.put("category", desc.getCategory());
        v.put("step_index", desc.getIndex());
        v.put("description", desc.getDesc());
        v.put("photo_url", desc.getPhotoUrl());
        v.put("photo_id", desc.getPhotoId());
        // CONFLICT_REPLACE makes saving an existing step overwrite its row, rather than fail or
        // add a second one.
        db().insertWithOnConflict("step", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void save(LifePublishContentDesc desc) {
        saveStep(desc);
    }

    public void deleteStep(long userId, long partnerId, int category, int index) {
        // Removes one step; the other steps keep their indexes.
        db().delete("step", WHERE_STEP, stepKey(userId, partnerId, category, index));
    }

    public void deleteSteps(long userId, long partnerId, int category) {
        // Removes all steps of the draft.
        db().delete("step", LifePublishDatabase.WHERE_KEY, LifePublishDatabase.key(userId, partnerId, category));
    }
}
