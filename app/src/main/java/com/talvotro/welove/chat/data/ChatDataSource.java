/*
 * Keeps chat items in one SQLite table that sits behind a lazily opened helper shared by the whole
 * process. Every read goes through query and read, which rebuild each BaseItem from its feed type
 * and the JSON in the content column. Every write filters by user id plus client id, the table's
 * unique pair. Reads are scoped by space(), so their results depend on the love space held in
 * UserSession when they are called. An item's order id is only known once saveItems has stored its
 * row, because only the row assigns it.
 */
package com.talvotro.welove.chat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chat history kept on the device (SQLite, one row per user and client id), for the logged-in
 * user's love space: the newest page, pages older or newer than a loaded item, saving items from
 * the server or the send queues, marking rows sent or read, and searching the texts.
 */
public class ChatDataSource {

    /**
     * Also used by Helper.onCreate, so this one name is both the created table and the table every
     * query and update targets.
     */
    private static final String TABLE = "chat_item";
    /**
     * Created on the first db() call and then kept, so every ChatDataSource instance shares one
     * helper and one database connection.
     */
    private static Helper helper;

    /**
     * Turns each model into the content column and back. The JSON carries no class name, so read
     * must pick the target class from feed_type.
     */
    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads racing on the first call cannot create two helpers.
     * getWritableDatabase opens the file or creates it, and creating it runs Helper.onCreate.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContext.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /** The newest count items, newest first. */
    public List<BaseItem> queryRecent(int count) {
        // order_id breaks ties between rows with the same millisecond, and it rises with each
        // insert because of AUTOINCREMENT.
        return query("space_id = ?", new String[]{space()}, "time_ms DESC, order_id DESC", count);
    }

    /** Up to count items older than the item with this order id and server time, newest first. */
    public List<BaseItem> queryOlder(int orderId, String timestamp, int count) {
        long ts = toMillis(timestamp);
        // Without a server time there is no cursor to page from, so the newest page is returned
        // instead.
        if (timestamp == null) {
            return queryRecent(count);
        }
        // Compares (time_ms, order_id) as a pair. With ts 1000 and orderId 7, a row at 999
        // qualifies, and a row at 1000 qualifies only if its order id is below 7.
        return query("space_id = ? AND (time_ms < ? OR (time_ms = ? AND order_id < ?))",
                new String[]{space(), String.valueOf(ts), String.valueOf(ts), String.valueOf(orderId)},
                "time_ms DESC, order_id DESC", count);
    }

    /** The items newer than the item with this order id and time (ms), newest first. */
    public List<BaseItem> queryNewer(int orderId, long timeMillis) {
        // A limit of 0 makes query pass no LIMIT, so every newer row comes back.
        return query("space_id = ? AND (time_ms > ? OR (time_ms = ? AND order_id > ?))",
                new String[]{space(), String.valueOf(timeMillis), String.valueOf(timeMillis), String.valueOf(orderId)},
                "time_ms DESC, order_id DESC", 0);
    }

    /** Up to count items older than the time (ms), newest first. */
    public List<BaseItem> queryBefore(long timeMillis, int count) {
        return query("space_id = ? AND time_ms < ?", new String[]{space(), String.valueOf(timeMillis)},
                "time_ms DESC, order_id DESC", count);
    }

    /** Up to count items from the time (ms) on (at it too when inclusive), oldest first. */
    public List<BaseItem> queryAfter(long timeMillis, boolean inclusive, int count) {
        // Ascending, unlike the other pages, so the first item is the one closest after the time.
        // With inclusive false, a row exactly at timeMillis is skipped.
        return query("space_id = ? AND time_ms " + (inclusive ? ">=" : ">") + " ?",
                new String[]{space(), String.valueOf(timeMillis)}, "time_ms ASC, order_id ASC", count);
    }

    /** The text items holding the keyword, newest first. */
    public List<BaseItem> search(String keyword) {
        // The text column is filled only for Text models, so other kinds never match. The keyword
        // is wrapped in % on both sides, so it matches anywhere in the text.
        return query("space_id = ? AND feed_type = ? AND text LIKE ?",
                new String[]{space(), String.valueOf(Text.FEED_TYPE), "%" + keyword + "%"},
                "time_ms DESC, order_id DESC", 0);
    }

    /** The partner's items not yet read, oldest first. */
    public List<BaseItem> queryUnread(long partnerId) {
        // save inserts the logged-in user's own rows as read, so only rows stored with read 0 (or
        // later marked 0) show up here.
        List<BaseItem> items = query("space_id = ? AND user_id = ? AND read = 0",
                new String[]{space(), String.valueOf(partnerId)}, "time_ms ASC, order_id ASC", 0);
        return items;
    }

    /** Stores the items; an item already stored (same user and client id) is brought up to date. */
    public void saveItems(List<BaseItem> items) {
        SQLiteDatabase db = db();
        // All the items go in one transaction. If save throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row of this call.
        db.beginTransaction();
        try {
            for (BaseItem item : items) {
                save(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // the order ids come from the rows
        for (BaseItem item : items) {
            if (item.feedBasic != null) {
                // Looked up again after the commit, one query per item. An update keeps the row's
                // existing order_id and an insert gets a new one, and save returns neither.
                item.feedBasic.setOrderId(orderIdOf(item.feedBasic.getUserId(), item.feedBasic.getClientId()));
            }
        }
    }

    /** Marks the user's item sent: its feed id, server time and state. */
    public void markSent(long userId, String clientId, long feedId, String timestamp, int sendState) {
        ContentValues values = new ContentValues();
        values.put("feed_id", feedId);
        values.put("timestamp", timestamp);
        // time_ms is derived again from the server time, so the item moves to its server position
        // in sorted pages. When DateUtil gives no date, 0 is stored.
        values.put("time_ms", toMillis(timestamp));
        values.put("send_state", sendState);
        db().update(TABLE, values, "user_id = ? AND client_id = ?", new String[]{String.valueOf(userId), clientId});
    }

    /** Marks the user's items read (or unread). */
    public void markRead(long userId, List<String> clientIds, int read) {
        // One update per client id. A client id with no row changes nothing.
        ContentValues values = new ContentValues();
        values.put("read", read);
        for (String clientId : clientIds) {
            db().update(TABLE, values, "user_id = ? AND client_id = ?", new String[]{String.valueOf(userId), clientId});
        }
    }

    /** Sets the send state of the user's items (e.g. 4: the partner read them). */
    public void markSendState(long userId, List<String> clientIds, int sendState) {
        ContentValues values = new ContentValues();
        values.put("send_state", sendState);
        for (String clientId : clientIds) {
            db().update(TABLE, values, "user_id = ? AND client_id = ?", new String[]{String.valueOf(userId), clientId});
        }
    }

    /** Sets the extra state of the items with the client id (e.g. a video was played: 1). */
    public void markExtState(String clientId, int extState) {
        // Matches the client id alone, across all users, while the other updates also match the
        // user id.
        ContentValues values = new ContentValues();
        values.put("ext_state", extState);
        db().update(TABLE, values, "client_id = ?", new String[]{clientId});
    }

    private void save(SQLiteDatabase db, BaseItem item) {
        FeedBasic feed = item.feedBasic;
        // The client id is written back into the item itself, so the lookup in saveItems
        // afterwards finds the same row.
        if (feed.getClientId() == null) {
            // a feed with no client id of its own is known by its feed id
            feed.setClientId("feed_" + feed.getFeedId());
        }
        ContentValues values = new ContentValues();
        values.put("space_id", space());
        values.put("user_id", feed.getUserId());
        values.put("client_id", feed.getClientId());
        values.put("feed_id", feed.getFeedId());
        values.put("feed_type", item.baseModel.feedType);
        values.put("origin", feed.getFrom());
        values.put("timestamp", feed.getTimestamp());
        // Each time fills in for the other. With server 0 and local 5000, both time_ms and
        // local_time store 5000. With server 8000 and local 0, both store 8000.
        long ms = toMillis(feed.getTimestamp());
        values.put("time_ms", ms != 0 ? ms : feed.getLocalTime());
        values.put("local_time", feed.getLocalTime() != 0 ? feed.getLocalTime() : ms);
        values.put("send_state", feed.getSendState());
        values.put("ext_state", feed.getExtState());
        values.put("align", feed.getAlign());
        // Only Text items fill this column, which search reads.
        values.put("text", item.baseModel instanceof Text ? ((Text) item.baseModel).text : null);
        values.put("content", gson.toJson(item.baseModel));
        // Tries an update first and inserts only when no row matched. An existing row keeps its
        // order_id and its read flag, because read is added to values only for the insert.
        int updated = db.update(TABLE, values, "user_id = ? AND client_id = ?",
                new String[]{String.valueOf(feed.getUserId()), feed.getClientId()});
        if (updated == 0) {
            // The logged-in user's own items are stored as read. Everyone else's take the item's
            // read value.
            values.put("read", feed.getUserId() == UserSession.getInstance().getUserId() ? 1 : feed.getRead());
            db.insert(TABLE, null, values);
        }
    }

    private int orderIdOf(long userId, String clientId) {
        try (Cursor c = db().query(TABLE, new String[]{"order_id"}, "user_id = ? AND client_id = ?",
                new String[]{String.valueOf(userId), clientId}, null, null, null)) {
            // 0 when no row has this user and client id.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private List<BaseItem> query(String where, String[] args, String order, int limit) {
        List<BaseItem> items = new ArrayList<>();
        // A limit of 0 or less means no LIMIT clause. The cursor is closed by try-with-resources
        // even if read throws.
        try (Cursor c = db().query(TABLE, null, where, args, null, null, order, limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                items.add(read(c));
            }
        }
        return items;
    }

    private BaseItem read(Cursor c) {
        int feedType = c.getInt(c.getColumnIndexOrThrow("feed_type"));
        BaseModel model;
        Class<? extends BaseModel> type = modelClass(feedType);
        // Unknown feed types skip the JSON and keep only the type number, so rows of unmapped
        // kinds still load.
        if (type == Unknown.class) {
            model = new Unknown(feedType);
        } else {
            model = gson.fromJson(c.getString(c.getColumnIndexOrThrow("content")), type);
        }
        // subType gets the row's feed_type. timestampEnable and chatSelected are not stored, so
        // they start false on every load.
        FeedBasic feed = new FeedBasic.Builder()
                .orderId(c.getInt(c.getColumnIndexOrThrow("order_id")))
                .userId(c.getLong(c.getColumnIndexOrThrow("user_id")))
                .clientId(c.getString(c.getColumnIndexOrThrow("client_id")))
                .feedId(c.getLong(c.getColumnIndexOrThrow("feed_id")))
                .subType(feedType)
                .from(c.getInt(c.getColumnIndexOrThrow("origin")))
                .timestamp(c.getString(c.getColumnIndexOrThrow("timestamp")))
                .localTime(c.getLong(c.getColumnIndexOrThrow("local_time")))
                .sendState(c.getInt(c.getColumnIndexOrThrow("send_state")))
                .extState(c.getInt(c.getColumnIndexOrThrow("ext_state")))
                .align(c.getInt(c.getColumnIndexOrThrow("align")))
                .read(c.getInt(c.getColumnIndexOrThrow("read")))
                .timestampEnable(false)
                .chatSelected(false)
                .build();
        return new BaseItem(model, feed);
    }

    private static Class<? extends BaseModel> modelClass(int feedType) {
        // Maps each model's FEED_TYPE constant to its class. A kind missing here loads as Unknown,
        // with its content dropped.
        switch (feedType) {
            case Welcome.FEED_TYPE:
                return Welcome.class;
            case Emoticon.FEED_TYPE:
                return Emoticon.class;
            case Doing.FEED_TYPE:
                return Doing.class;
            case Text.FEED_TYPE:
                return Text.class;
            case Photo.FEED_TYPE:
                return Photo.class;
            case Location.FEED_TYPE:
                return Location.class;
            case Audio.FEED_TYPE:
                return Audio.class;
            case RichEmoticon.FEED_TYPE:
                return RichEmoticon.class;
            case Video.FEED_TYPE:
                return Video.class;
            case LifeShare.FEED_TYPE:
                return LifeShare.class;
            case GroupShare.FEED_TYPE:
                return GroupShare.class;
            default:
                return Unknown.class;
        }
    }

    private static String space() {
        // Reads the session on every call, so switching love space changes which rows all reads
        // see.
        return String.valueOf(UserSession.getInstance().getLoveSpaceId());
    }

    private static long toMillis(String timestamp) {
        // Parses in the server's time zone, so the same text gives the same milliseconds whatever
        // zone the device is in.
        Date date = DateUtil.parseTime(timestamp, TimeZoneUtil.getServerTimeZone());
        return date == null ? 0L : date.getTime();
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            // onCreate runs only when this file does not exist yet.
            super(context, "welove_chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE(user_id, client_id) is the pair every update filters on. AUTOINCREMENT keeps
            // order_id rising and never reuses a deleted id.
            db.execSQL("CREATE TABLE " + TABLE + " (order_id INTEGER PRIMARY KEY AUTOINCREMENT, space_id TEXT,"
                    + " user_id INTEGER, client_id TEXT, feed_id INTEGER, feed_type INTEGER, origin INTEGER,"
                    + " timestamp TEXT, time_ms INTEGER, local_time INTEGER, send_state INTEGER, ext_state INTEGER,"
                    + " align INTEGER, read INTEGER DEFAULT 0, text TEXT, content TEXT, UNIQUE(user_id, client_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
