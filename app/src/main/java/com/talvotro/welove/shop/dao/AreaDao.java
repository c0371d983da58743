/*
 * Reads the places of one level and parent from the area table, filling the table on first use.
 * database() sets up the shared open helper once and asks it to create tables. If the area table
 * is empty, it loads every well-formed line of the raw CSV in one transaction. Later calls find a
 * non-zero count and skip the load. queryAreas then maps each matching row to an Area, ordered by
 * id.
 */
package com.talvotro.welove.shop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.dao.helper.DictionaryOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The area dictionary (provinces, cities, districts) in the dictionary database. Its table is
 * filled once from the bundled file res/raw/area_dictionary.csv (id,parent_id,level,name).
 */
public class AreaDao {

    private static final String DATABASE = "dictionary.db";
    static final String CREATE_TABLE_AREA =
            "CREATE TABLE IF NOT EXISTS area (id INTEGER PRIMARY KEY, parent_id INTEGER, level INTEGER, name TEXT)";
    /**
     * Covers exactly the level and parent_id filter that queryAreas uses.
     */
    static final String CREATE_INDEX_AREA_PARENT = "CREATE INDEX IF NOT EXISTS area_parent ON area (level, parent_id)";

    /** The places of the level (1 province, 2 city, 3 district) inside the parent (0 for provinces), by id. */
    public List<Area> queryAreas(int level, int parentId) {
        List<Area> areas = new ArrayList<>();
        // try-with-resources closes the cursor even on error. No matching rows gives an empty
        // list.
        try (Cursor cursor = database().rawQuery("SELECT id, parent_id, level, name FROM area WHERE level = ? AND parent_id = ? ORDER BY id",
                new String[] {String.valueOf(level), String.valueOf(parentId)})) {
            while (cursor.moveToNext()) {
                Area area = new Area();
                area.setId(cursor.getInt(0));
                area.setParentId(cursor.getInt(1));
                area.setLevel(cursor.getInt(2));
                area.setName(cursor.getString(3));
                areas.add(area);
            }
        }
        return areas;
    }

    /**
     * synchronized, so only one caller at a time checks the count and loads. The file is therefore
     * read at most once while the table is empty.
     */
    private static synchronized SQLiteDatabase database() {
        Context context = AppContext.get().getContext();
        if (!DictionaryOpenHelper.isInit()) {
            DictionaryOpenHelper.init(context, DATABASE);
            DictionaryOpenHelper.getInstance().setClass(AreaDao.class);
        }
        SQLiteDatabase db = DictionaryOpenHelper.getInstance().getWritableDatabase();
        DictionaryOpenHelper.getInstance().createTable(db);
        try (Cursor count = db.rawQuery("SELECT COUNT(*) FROM area", null)) {
            // Any row at all counts as loaded, so the file is never read again after a successful
            // load.
            if (count.moveToFirst() && count.getInt(0) > 0) {
                return db;
            }
        }
        // The whole load is one transaction. A read error commits nothing, so a half-filled table
        // never passes the count check on the next call.
        db.beginTransaction();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.area_dictionary), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Limit 4 keeps commas inside the name, e.g. "5,1,2,A,B" gives the name "A,B".
                String[] parts = line.split(",", 4);
                // Skips short lines and lines whose first field is not all digits, such as a
                // header line "id,parent_id,level,name".
                if (parts.length < 4 || !parts[0].matches("\\d+")) {
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("id", Integer.parseInt(parts[0]));
                row.put("parent_id", Integer.parseInt(parts[1]));
                row.put("level", Integer.parseInt(parts[2]));
                row.put("name", parts[3].trim());
                db.insert("area", null, row);
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            // The transaction ends without being marked successful, so the rows inserted so far
            // are rolled back.
            throw new IllegalStateException("The area dictionary cannot be read", e);
        } finally {
            db.endTransaction();
        }
        return db;
    }
}
