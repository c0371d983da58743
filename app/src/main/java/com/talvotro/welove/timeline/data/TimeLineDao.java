/*
 * Persists a couple's timeline in local SQLite: feeds, their comments, one summary row holding the
 * newest and oldest feed times plus a serialized header, and a queue of pending feed uploads.
 * Apart from the two methods that take a caller-built WHERE clause, every query and write filters
 * or tags rows by the love space id read from UserSession at call time. The row-inserting helpers
 * skip the write and send a critical remote trace when that id is 0. Methods that open their own
 * WeloveDBOpenHelper usually wrap multi-step changes in one transaction and close before
 * returning, while the Only4Transaction methods run on a database the caller already opened and
 * never begin, commit or close it. A local feed is created together with its upload task, and the
 * upload outcome later rewrites the feed row by client id and removes the task.
 */
package com.talvotro.welove.timeline.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedPhotos;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.timeline.feedqueue.FeedUploadTask;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.timeline.data.model.TimeLineInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeLineDao {

    private static final String LOG_TAG = "TimeLineDao";
    /**
     * Only used to build a fresh WeloveDBOpenHelper inside each call; no helper or database handle
     * is kept between calls.
     */
    private Context context;

    /**
     * Table names fill the %1$s slot of the SQL templates and name the table in the
     * ContentValues-based update and delete calls; tl_basic holds the summary row and the last
     * name the upload queue.
     */
    private String feedTableName="tl_feed";
    private String commentTableName="tl_comment";
    private String basicTableName="tl_basic";
    private String dbUploadFeedQueueTableName="tluploadfeedqueue";


    /**
     * Keeps only the context; no database is opened until a method runs.
     */
    public TimeLineDao(Context context){
        this.context = context;
        feedTableName = "tl_feed";
        commentTableName = "tl_comment";
        basicTableName = "tl_basic";
        dbUploadFeedQueueTableName = "tluploadfeedqueue";
    }

    /**
     * Reads the current space's summary row. When no row matches it still returns a non-null
     * object carrying only the masked id, which replaceBasic can later store as the row id.
     */
    public TimeLineInfo selectTimeLineInfo() {
        // 基本信息，集合第一条数据即可返回
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        Cursor cursor = null;
        TimeLineInfo timeLineInfo = null;
        try{
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();
            // The love space id is bound as a ? argument, and only the first matching row is used
            // even if several exist.
            cursor = database.rawQuery("select * from " + basicTableName + " where love_space_id = ?", new String[] {String.valueOf(UserSession.getInstance().getLoveSpaceId())});
            if (cursor.moveToNext()) {
                timeLineInfo = new TimeLineInfo();
                fillTimelineInfo(timeLineInfo, cursor);
            }
            cursor.close();
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        // Fallback id: the long love space id is masked to its low 31 bits so the int cast is
        // never negative. For 4294967301 (0x100000005) the result is 5; for 3000000000 it is
        // 852516352.
        if(timeLineInfo == null){
            timeLineInfo = new TimeLineInfo();
            timeLineInfo.setId((int) (UserSession.getInstance().getLoveSpaceId() & 0x7fffffff)); //long 转 int
        }
        return timeLineInfo;
    }

    /**
     * Same lookup and fallback as selectTimeLineInfo, but it fills the object from the second
     * matching row. The query has no ORDER BY, so "second" is whatever order SQLite returns. With
     * zero or one matching row the masked-id fallback is returned.
     */
    public TimeLineInfo selectSecondTimeLineInfo() {
        // 基本信息，返回集合第二条数据
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        Cursor cursor = null;
        TimeLineInfo timeLineInfo = null;
        try{
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();
            cursor = database.rawQuery("select * from " + basicTableName + " where love_space_id = ?", new String[] {String.valueOf(UserSession.getInstance().getLoveSpaceId())});
            // Both moveToNext calls must succeed; the short-circuit && stops at the first false
            // and leaves timeLineInfo null.
            if (cursor.moveToNext() && cursor.moveToNext()) {
                timeLineInfo = new TimeLineInfo();
                fillTimelineInfo(timeLineInfo, cursor);
            }
            cursor.close();
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        if(timeLineInfo == null){
            timeLineInfo = new TimeLineInfo();
            timeLineInfo.setId((int) (UserSession.getInstance().getLoveSpaceId() & 0x7fffffff)); //long 转 int
        }
        return timeLineInfo;
    }

    /**
     * Transaction-scoped form of the summary read: it runs on the caller's open database and
     * leaves it open. It returns the row or the masked-id fallback. It returns null only when the
     * query or mapping throws; the exception is logged and swallowed.
     */
    public TimeLineInfo selectTimeLineInfoOnly4Transaction(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + basicTableName + " where love_space_id = ?", new String[] {String.valueOf(UserSession.getInstance().getLoveSpaceId())});
            TimeLineInfo timeLineInfo = null;
            if (cursor.moveToNext()) {
                timeLineInfo = new TimeLineInfo();
                fillTimelineInfo(timeLineInfo, cursor);
            }
            if (timeLineInfo == null) {
                timeLineInfo = new TimeLineInfo();
                timeLineInfo.setId((int)(UserSession.getInstance().getLoveSpaceId() & 0x7fffffff)); //long 转 int
            }
            return timeLineInfo;
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes the given summary through replaceBasic outside any transaction, then closes the
     * database. Nothing is written when the love space id is 0.
     */
    public void updateTimeLineInfo(TimeLineInfo timeLineInfo) {
        WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try{
            database = weloveDBOpenHelper.getWritableDatabase();
            replaceBasic(database, timeLineInfo);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Loads one feed by server feed id and, only when that feed exists, attaches all its comments.
     * Returns null when no feed row matches. A found feed with no comments gets an empty list, not
     * null. Mapping errors from getTimelineFeed propagate to the caller.
     */
    public FeedAllInfoReceive selectFeedWithComments(long feedId) throws Exception {
        Cursor cursor = null;
        Cursor cursor_comment = null;

        FeedAllInfoReceive feedAllInfoReceive = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try {
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();

            // 根据feedId 获取 TimelineFeed
            cursor = database.rawQuery(String.format(FEED_SQL_SELECT_ONE, feedTableName, UserSession.getInstance().getLoveSpaceId(), feedId), null);
            if (cursor.moveToNext()) {
                TimelineFeed timelineFeed = getTimelineFeed(cursor);
                feedAllInfoReceive = new FeedAllInfoReceive(timelineFeed);
            }

            if (feedAllInfoReceive != null) {
                // 获取comments
                List<TimelineComment> timelineComments = new ArrayList<TimelineComment>();
                // There is no ORDER BY, so the comments come back in whatever order SQLite yields.
                cursor_comment = database.rawQuery(String.format(FEED_COMMENTS_SQL_SELECT_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId(), feedId), null);
                while (cursor_comment.moveToNext()) {
                    TimelineComment timelineComment = new TimelineComment();
                    fillComment(timelineComment, cursor_comment);
                    timelineComments.add(timelineComment);
                }
                feedAllInfoReceive.setComments(timelineComments);
            }
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
            if(cursor_comment != null){
                cursor_comment.close();
            }
        }
        return feedAllInfoReceive;
    }

    /**
     * Replaces one feed and its full comment set in a single transaction. If any step throws,
     * endTransaction runs without setTransactionSuccessful and everything rolls back. A null
     * argument does nothing. The stored comment_count comes from the feed object, not from the
     * size of the comment list.
     */
    public void updateFeedWithComments(FeedAllInfoReceive feedAllInfoReceive) {
        if (feedAllInfoReceive != null) {
            WeloveDBOpenHelper weloveDBOpenHelper = null;
            SQLiteDatabase database = null;
            try{
                weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                database = weloveDBOpenHelper.getWritableDatabase();
                database.beginTransaction();

                // FEED
                TimelineFeed timelineFeed = new TimelineFeed(feedAllInfoReceive);
                replaceFeed(database, timelineFeed);

                //Comments
                List<TimelineComment> timelineComments = feedAllInfoReceive.getComments();
                long feedId = feedAllInfoReceive.getFeedId();

                // Deleting first means comments missing from the new list disappear; the REPLACE
                // calls alone could only add or overwrite rows.
                String sql_del_comments = String.format(FEED_COMMENTS_SQL_DELETE_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
                database.execSQL(sql_del_comments); //删除该feed的所有comments

                if (timelineComments != null && timelineComments.size() > 0) {
                    for (TimelineComment timelineComment : timelineComments) {
                        replaceComment(database, feedId, timelineComment);
                    }
                }

                database.setTransactionSuccessful();
            } finally {
                if(database != null){
                    database.endTransaction();
                }
                if(weloveDBOpenHelper != null){
                    weloveDBOpenHelper.close();
                }
            }
        }
    }

    /**
     * Returns one page of feeds for the current space, newest tl_time first. feedType 1 uses the
     * album query, which skips rows whose image_list is exactly '{}'; any other value reads all
     * feeds. With count 20 and offset 40 it returns rows 41 to 60, or fewer near the end. An empty
     * table gives an empty list.
     */
    public List<TimelineFeed> selectFeedList(int feedType, int count, int offset) throws Exception {
        List<TimelineFeed> timelineFeeds = new ArrayList<TimelineFeed>();
        Cursor cursor = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try{
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();
            String selectSql;
            if (feedType == 1) {
                selectSql = String.format(FEED_SQL_ALBUM_QUERY_TMP, feedTableName, UserSession.getInstance().getLoveSpaceId(), count, offset);
            } else {
                selectSql = String.format(FEED_SQL_QUERY_TMP, feedTableName, UserSession.getInstance().getLoveSpaceId(), count, offset);
            }
            cursor = database.rawQuery(selectSql, null);
            TimelineFeed timelineFeed;
            while (cursor.moveToNext()) {
                timelineFeed = getTimelineFeed(cursor);
                timelineFeeds.add(timelineFeed);
            }
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return timelineFeeds;
    }

    /**
     * In each template %1$s is the table name and the %d slots take ids, counts or limits as
     * numbers. The REPLACE templates use ? placeholders whose order must match the Object arrays
     * built in replaceComment, replaceFeed and replaceBasic.
     */
    private static final String COMMENT_SQL_TMP = "REPLACE INTO %1$s (comment_id, feed_id, user_id, comment_time, content, love_space_id) values (?, ?, ?, ?, ?, ?)";
    /**
     * Matches comment_id within the space only, without the feed id.
     */
    private static final String COMMENT_SQL_DELETE_TEM = "delete from %1$s where love_space_id = %2$d and comment_id = %3$d";
    private static final String COMMENT_SQL_CLEAR_TMP = "delete from %1$s where love_space_id = %2$d";
    private static final String FEED_SQL_TMP = "REPLACE INTO %1$s (client_id, feed_id, user_id, content, image_list, tl_time, place, feed_type, post_status, comment_count, love_space_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String FEED_SQL_DELETE_TMP = "delete from %1$s where love_space_id = %2$d and feed_id = %3$d";
    /**
     * The two relative updates move the stored count by exactly one.
     * FEED_SQL_UPDATE_COMMENT_COUNT_TMP sets the count outright and takes it before the ids, so
     * its argument order differs from the other feed templates.
     */
    private static final String FEED_SQL_ADDITION_COMMENT_COUNT_TMP = "update %1$s set comment_count = comment_count+1 where love_space_id = %2$d and feed_id = %3$d";
    private static final String FEED_SQL_REDUCTION_COMMENT_COUNT_TMP = "update %1$s set comment_count = comment_count-1 where love_space_id = %2$d and feed_id = %3$d";
    private static final String FEED_SQL_UPDATE_COMMENT_COUNT_TMP = "update %1$s set comment_count = %2$d where love_space_id = %3$d and feed_id = %4$d";
    private static final String FEED_COMMENTS_SQL_DELETE_TMP = "delete from %1$s where love_space_id = %2$d and feed_id = %3$d";
    private static final String FEED_COMMENTS_SQL_SELECT_TMP = "select * from %1$s where love_space_id = %2$d and feed_id = %3$d";
    private static final String FEED_SQL_QUERY_TMP = "select * from %1$s where love_space_id = %2$d order by tl_time desc limit %3$d offset %4$d";
    private static final String FEED_SQL_ALBUM_QUERY_TMP = "select * from %1$s where love_space_id = %2$d and image_list != '{}' order by tl_time desc limit %3$d offset %4$d";
    private static final String FEED_SQL_SELECT_ONE = "select * from %1$s where love_space_id = %2$d and feed_id = %3$d";
    private static final String BASIC_SQL_TMP = "REPLACE INTO %1$s (id, feed_newest_time, feed_oldest_time, head_info, love_space_id) values (?, ?, ?, ?, ?)";
    /**
     * This column order fixes the indices that getTimelineFeed(Cursor) reads: 0 is client_id and 9
     * is comment_count.
     */
    private static final String SELECT_COLUMNS = " client_id, feed_id, user_id, content, image_list, tl_time, place, feed_type, post_status, comment_count ";

    /**
     * Runs a caller-built filter against the feed table, selecting only the ten SELECT_COLUMNS.
     * whereClause is appended right after the table name, so it must start with a space, and its ?
     * placeholders are bound from params in order. Returns null when the cursor is null or the
     * query throws. If mapping a row throws, the feeds read so far are returned.
     */
    public List<TimelineFeed> getTimelineFeeds(String whereClause, String [] params) {
        Cursor cursor = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT ");
            sb.append(SELECT_COLUMNS);
            sb.append(" FROM ").append(feedTableName).append(whereClause);

            try {
                weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();
                cursor = database.rawQuery(sb.toString(), params);
                if (cursor == null) {
                    return null;
                }

                List<TimelineFeed> feeds = new ArrayList<TimelineFeed>();
                try {
                    while (cursor.moveToNext()) {
                        TimelineFeed timelineFeed = getTimelineFeed(cursor);
                        if (timelineFeed != null) {
                            feeds.add(timelineFeed);
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "getTimelineFeeds exception");
                } finally {
                    cursor.close();
                    weloveDBOpenHelper.close();
                }
                return feeds;
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps the current row by position, so columns 0 to 9 must be client_id, feed_id, user_id,
     * content, image_list, tl_time, place, feed_type, post_status and comment_count. The select *
     * callers rely on the table's own column order for this. The client id is wrapped back into an
     * Extension string, the reverse of getClientId. The tl_time epoch millis become a server-zone
     * time string.
     */
    private TimelineFeed getTimelineFeed(Cursor cursor) throws Exception {
        TimelineFeed timelineFeed  = new TimelineFeed();
        Extension extension = new Extension();
        extension.setCid(cursor.getString(0));
        timelineFeed.setExtension(extension.toString());
        timelineFeed.setFeedId(cursor.getLong(1));
        timelineFeed.setUserId(cursor.getLong(2));
        timelineFeed.setText(cursor.getString(3));
        // image list
        String photoListText = cursor.getString(4);
        FeedPhotos feedPhotoList = (FeedPhotos) JSONHandler.parse(photoListText, FeedPhotos.class);
        timelineFeed.setPhotos(feedPhotoList.getPhotos());

        timelineFeed.setTime(longTime2StringTime(cursor.getLong(5)));

        String place = cursor.getString(6);
        // place is SQL NULL when replaceFeed stored a feed without a place; the feed's place is
        // then left unset.
        if (place != null){
            timelineFeed.setPlace((TimelinePlace) JSONHandler.parse(place, TimelinePlace.class));
        }
        timelineFeed.setFeedType(cursor.getInt(7));
        timelineFeed.setPostStatus(cursor.getInt(8));
        timelineFeed.setCommentCount(cursor.getInt(9));
        return timelineFeed;
    }

    /**
     * Looks up one feed by client id in the current space via getTimelineFeeds. Returns the first
     * match, or null for a null cid, no match or a failed query.
     */
    public TimelineFeed getTimelineFeed(String cid) {
        if (cid != null) {
            String whereClause = " WHERE love_space_id = ? AND client_id=? ";
            String [] params = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
            List<TimelineFeed> timelineFeeds = getTimelineFeeds(whereClause, params);
            if (timelineFeeds != null && timelineFeeds.size() > 0) {
                return timelineFeeds.get(0);
            }
        }
        return null;
    }

    /**
     * Applies a batch of server feeds and updates the summary times in one transaction. The code
     * treats index 0 as newest and the last index as oldest, so the list is expected newest first.
     * timelineInfo must be non-null because replaceBasic always reads it. A null or empty list
     * writes nothing, not even the summary.
     */
    public void replaceFeedsAndUpdateBasic(int slotType, List<TimelineFeed> timelineFeeds, TimeLineInfo timelineInfo) {
        if (timelineFeeds != null && timelineFeeds.size() > 0) {
            WeloveDBOpenHelper weloveDBOpenHelper = null;
            SQLiteDatabase database = null;
            try{
                weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                database = weloveDBOpenHelper.getWritableDatabase();
                database.beginTransaction();

                // Walking from the end writes the last entry first and index 0 last.
                for (int i = timelineFeeds.size() - 1; i >= 0; i--) {
                    TimelineFeed timelineFeed = timelineFeeds.get(i);
                    // Type 29 entries are not stored as feeds. Their subjectId replaces feedId so
                    // the action hits that feed: op 29 deletes it with its comments, ops 30 and 31
                    // set its comment_count, and any other op changes no feed row.
                    if (timelineFeed.getFeedType() == 29) {
                        timelineFeed.setFeedId(timelineFeed.getSubjectId());
                        if (timelineFeed.getOp() == 29) {
                            doDeleteFeedWithComments(database, timelineFeed.getFeedId());
                        } else if(timelineFeed.getOp() == 31 || timelineFeed.getOp() == 30) {
                            updateFeedCommentCount(database, timelineFeed.getFeedId(), timelineFeed.getCommentCount());
                        }
                    } else {
                        replaceFeed(database, timelineFeed);
                    }

                    // 更新基本信息中的最新/最旧时间
                    if (slotType == 3) {
                        if (i == timelineFeeds.size() - 1) {
                            timelineInfo.setFeedOldestTime(timelineFeed.getTime());
                        }
                    } else if (slotType == 2) {
                        if (i == 0) {
                            timelineInfo.setFeedNewestTime(timelineFeed.getTime());
                        }
                    } else if (slotType == 1) {
                        if (i == timelineFeeds.size() - 1) {
                            timelineInfo.setFeedOldestTime(timelineFeed.getTime());
                        } else if (i == 0) {
                            timelineInfo.setFeedNewestTime(timelineFeed.getTime());
                        }
                    }
                }
                // 更新数据库basic信息
                replaceBasic(database, timelineInfo);
                database.setTransactionSuccessful();
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
                if (weloveDBOpenHelper != null) {
                    weloveDBOpenHelper.close();
                }
            }
        }
    }

    /**
     * Transaction-scoped variant: upserts every feed with no type-29 handling, sets only the
     * newest time from index 0, then writes the summary. The caller owns begin, commit and close.
     * Both timelineFeeds and timelineInfo must be non-null.
     */
    public void insertFeedsOnly4Transaction(SQLiteDatabase database, List<TimelineFeed> timelineFeeds, TimeLineInfo timelineInfo) {
        for (int i = timelineFeeds.size() - 1; i >= 0; i--) {
            TimelineFeed timelineFeed = timelineFeeds.get(i);
            replaceFeed(database, timelineFeed);
            if (i == 0) {
                timelineInfo.setFeedNewestTime(timelineFeed.getTime());
            }
        }
        // 更新数据库basic信息
        replaceBasic(database, timelineInfo);
    }

    /**
     * Removes a feed row and all its comments for the current space in one transaction, so neither
     * delete persists without the other.
     */
    public void deleteFeedWithComments(long feedId) {
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        SQLiteDatabase database = null;
        try {
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();
            doDeleteFeedWithComments(database, feedId);
            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (weloveDBOpenHelper != null) {
                weloveDBOpenHelper.close();
            }
        }
    }

    /**
     * Deletes the feed row with this client id but leaves its comments. Returns the number of rows
     * deleted, -1 if the delete threw (the exception is logged), or 0 for a null cid.
     */
    public int deleteFeedWithoutComments(String cid) {
        if (cid != null) {
            int affected = -1;
            String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
            WeloveDBOpenHelper weloveDBOpenHelper = null;
            try {
                weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                SQLiteDatabase database = weloveDBOpenHelper.getWritableDatabase();
                affected = database.delete(feedTableName, "love_space_id = ? AND client_id=?", whereargs);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            } finally {
                if (weloveDBOpenHelper != null) {
                    weloveDBOpenHelper.close();
                }
            }
            return affected;
        }
        return 0;
    }


    /**
     * Reads a feed's comments with the same mapping as fillComment: column 0 is the comment id, 2
     * the user, 3 the time and 4 the text, and column 1, the feed id, is skipped. Returns an empty
     * list when there are none. A query failure propagates after the database is closed.
     */
    public List<TimelineComment> selectTimelineCommentList(long feedId) {
        List<TimelineComment> timelineComments = new ArrayList<TimelineComment>();
        Cursor cursor = null;
        WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try{
            database = weloveDBOpenHelper.getReadableDatabase();
            cursor = database.rawQuery(String.format(FEED_COMMENTS_SQL_SELECT_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId(), feedId), null);
            while (cursor.moveToNext()) {
                TimelineComment timelineComment = new TimelineComment();
                timelineComment.setCommentId(cursor.getLong(0));
                timelineComment.setUserId(cursor.getLong(2));
                timelineComment.setTime(cursor.getString(3));
                timelineComment.setText(cursor.getString(4));
                timelineComments.add(timelineComment);
            }
        }finally {
            if(database != null){
                database.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return timelineComments;
    }

    /**
     * Stores comments for many feeds in one transaction. When fresh is true, it first zeroes the
     * new-comment count in the summary's serialized header, then deletes every comment in the
     * space, so only the given comments remain. Feed comment_count values are not touched. A null
     * or empty list does nothing, not even the refresh.
     */
    public void updateComments(List<FeedWithComments> feedWithCommentses, boolean fresh) throws Exception {
        if (feedWithCommentses != null && feedWithCommentses.size() > 0) {
            TimeLineInfo timeLineInfo;
            SQLiteDatabase database = null;
            WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            Cursor cursor = null;
            try {
                database = weloveDBOpenHelper.getWritableDatabase();
                database.beginTransaction();
                // 如果是刷新，先清空数据
                if (fresh) {
                    //先读取basic info
                    cursor = database.rawQuery("select * from " + basicTableName + " where love_space_id = ?", new String[] {String.valueOf(UserSession.getInstance().getLoveSpaceId())});
                    // Same read and masked-id fallback as selectTimeLineInfo, but done on the
                    // writable database so it belongs to this transaction.
                    timeLineInfo = null;
                    if (cursor.moveToNext()) {
                        timeLineInfo = new TimeLineInfo();
                        fillTimelineInfo(timeLineInfo, cursor);
                    }
                    if(timeLineInfo == null){
                        timeLineInfo = new TimeLineInfo();
                        timeLineInfo.setId((int) (UserSession.getInstance().getLoveSpaceId() & 0x7fffffff)); //long 转 int
                    }
                    String headInfo = timeLineInfo.getHeadInfo();
                    // The summary is rewritten only when a header exists; without one there is
                    // nothing to reset, and the fallback object is not saved.
                    if (headInfo != null) {
                        // The header is parsed, its new-comment count set to 0, and it is
                        // re-serialized; its other fields keep their parsed values.
                        TimelineGetInfoReceiveV5 timelineGetInfoReceive = (TimelineGetInfoReceiveV5) JSONHandler.parse(headInfo, TimelineGetInfoReceiveV5.class);
                        timelineGetInfoReceive.setNewCommentCount(0);
                        String returnHeadInfo = JsonSerializer.serializeApiReceiveBean(timelineGetInfoReceive);
                        timeLineInfo.setHeadInfo(returnHeadInfo);
                        //修改新评论数为0
                        replaceBasic(database, timeLineInfo);
                    }

                    //清除该空间的comments记录
                    String sql_clear_comments = String.format(COMMENT_SQL_CLEAR_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId());
                    database.execSQL(sql_clear_comments);
                }

                // 全部更新即可
                for (FeedWithComments feedWithComments : feedWithCommentses) {
                    long timelineId = feedWithComments.getFeedId();
                    List<TimelineComment> timelineComments = feedWithComments.getComments();
                    if (timelineComments != null) {
                        for (TimelineComment timelineComment : timelineComments) {
                            replaceComment(database, timelineId, timelineComment);
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
                if(cursor != null){
                    cursor.close();
                }

            }
        }
    }

    /**
     * Makes the stored comments of one feed exactly the given list and sets the feed's
     * comment_count to the list size, all in one transaction. For three comments the count becomes
     * 3. For a null or empty list all comments are deleted and the count becomes 0.
     */
    public void updateTimelineComment(long feedId, List<TimelineComment> timelineComments) {
        WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();

            // 清空所有
            String sql_delete = String.format(FEED_COMMENTS_SQL_DELETE_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
            database.execSQL(sql_delete);

            if (timelineComments != null && timelineComments.size() > 0) {
                // 全部更新即可
                for (TimelineComment timelineComment : timelineComments) {
                    replaceComment(database, feedId, timelineComment);
                }

                updateFeedCommentCount(database, feedId, timelineComments.size());
            } else {
                updateFeedCommentCount(database, feedId, 0);
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Upserts one comment and raises the feed's comment_count by one in the same transaction, so
     * the insert and the increment commit together or not at all.
     */
    public void addTimelineComment(long feedId, TimelineComment timelineComment) {
        WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();

            replaceComment(database, feedId, timelineComment);

            String sql_addcomment = String.format(FEED_SQL_ADDITION_COMMENT_COUNT_TMP, feedTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
            database.execSQL(sql_addcomment);

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Removes a comment by id and lowers the parent feed's comment_count by one, in one
     * transaction. feedId only selects which count to lower; the comment delete matches comment_id
     * alone within the space.
     */
    public void deleteTimelineComment(long feedId, long commentId) {
        WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
        SQLiteDatabase database = null;
        try {
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();

            String sql_delete = String.format(COMMENT_SQL_DELETE_TEM, commentTableName, UserSession.getInstance().getLoveSpaceId(), commentId);
            String sql_reduction = String.format(FEED_SQL_REDUCTION_COMMENT_COUNT_TMP, feedTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
            // The count is lowered before the comment is deleted. Both run in the same
            // transaction, so a throw from either rolls back both.
            database.execSQL(sql_reduction);
            database.execSQL(sql_delete);

            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * Used by deleteFeedWithComments and by the type-29 path of replaceFeedsAndUpdateBasic. It
     * starts no transaction itself, so callers supply one to keep both deletes atomic.
     */
    private void doDeleteFeedWithComments(SQLiteDatabase database, long feedId) {
        String sql_delfeed = String.format(FEED_SQL_DELETE_TMP, feedTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
        String sql_delcomment = String.format(FEED_COMMENTS_SQL_DELETE_TMP, commentTableName, UserSession.getInstance().getLoveSpaceId(), feedId);
        database.execSQL(sql_delfeed);
        database.execSQL(sql_delcomment);
    }

    /**
     * Sets comment_count to an absolute value. The template takes the count before the love space
     * id and the feed id.
     */
    private void updateFeedCommentCount(SQLiteDatabase database, long feedId, long count) {
        String sql_update = String.format(FEED_SQL_UPDATE_COMMENT_COUNT_TMP, feedTableName, count, UserSession.getInstance().getLoveSpaceId(), feedId);
        database.execSQL(sql_update);
    }

    /**
     * Upserts the summary row with the current love space id appended as the last value. When the
     * id is 0, nothing is written and a critical remote trace records the user id instead. The
     * caller's transaction then still commits without a summary change.
     */
    private void replaceBasic(SQLiteDatabase database, TimeLineInfo timelineInfo){
        long loveSpaceId = UserSession.getInstance().getLoveSpaceId();
        if (0 == loveSpaceId) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceBasic for userId: " + UserSession.getInstance().getUserId(), true, true);
        } else {
            database.execSQL(String.format(BASIC_SQL_TMP, basicTableName),
                    new Object[]{
                            timelineInfo.getId(),
                            timelineInfo.getFeedNewestTime(),
                            timelineInfo.getFeedOldestTime(),
                            timelineInfo.getHeadInfo(),
                            loveSpaceId
                    });
        }
    }

    /**
     * Reverses the parse in replaceFeed: epoch millis are formatted in the server time zone using
     * DateUtil format 5.
     */
    private String longTime2StringTime(long time){
        Date date = new Date(time);
        return DateUtil.formatTime(date, 5, TimeZoneUtil.getServerTimeZone());
    }

    /**
     * Upserts one feed row in its stored form: the client id comes from getClientId, photos become
     * FeedPhotos JSON, the time string becomes epoch millis, and the place becomes JSON or NULL.
     * It skips the write and traces remotely when the love space id is 0.
     */
    private void replaceFeed(SQLiteDatabase database, TimelineFeed timelineFeed) {

        long loveSpaceId = UserSession.getInstance().getLoveSpaceId();
        if (0 == loveSpaceId) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceFeed for userId: " + UserSession.getInstance().getUserId(), true, true);
        } else {
            String sql = String.format(FEED_SQL_TMP, feedTableName);
            Object [] objects = new Object[11];
            // With no extension, the feed id as text becomes the client id; feed 42 is stored as
            // "42".
            String cid = getClientId(timelineFeed.getExtension(), timelineFeed.getFeedId());
            objects[0] = cid;
            objects[1] = timelineFeed.getFeedId();
            objects[2] = timelineFeed.getUserId();
            objects[3] = timelineFeed.getText();

            FeedPhotos feedPhotoList = new FeedPhotos();
            feedPhotoList.setPhotos(timelineFeed.getPhotos());

            objects[4] = JsonSerializer.serializeApiReceiveBean(feedPhotoList);

            // 时间string转long time
            String time = timelineFeed.getTime();
            // A missing or unparseable time stores 0, which getTimelineFeed later formats as the
            // epoch instant.
            long tlTime = 0;
            if (time != null) {
                Date date = DateUtil.parseTime(time, TimeZoneUtil.getServerTimeZone());
                if (date != null) {
                    tlTime = date.getTime();
                }
            }
            objects[5] = tlTime;
            TimelinePlace place = timelineFeed.getPlace();
            if (place != null) {
                String placeString = JsonSerializer.serializeApiReceiveBean(place);
                objects[6] = placeString;
            } else {
                objects[6] = null;
            }

            objects[7] = timelineFeed.getFeedType();
            objects[8] = timelineFeed.getPostStatus();
            objects[9] = timelineFeed.getCommentCount();
            objects[10] = loveSpaceId;

            database.execSQL(sql, objects);
        }
    }

    /**
     * Upserts one comment under the given feed id, which comes from the caller rather than the
     * comment object. comment_time is stored as the comment's time string, unchanged. It skips the
     * write with a remote trace when the love space id is 0.
     */
    private void replaceComment(SQLiteDatabase database, long feedId, TimelineComment timelineComment) {

        long loveSpaceId = UserSession.getInstance().getLoveSpaceId();
        if (0 == loveSpaceId) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceComment for userId: " + UserSession.getInstance().getUserId(), true, true);
        } else {
            database.execSQL(String.format(COMMENT_SQL_TMP, commentTableName),
                    new Object[]{
                            timelineComment.getCommentId(),
                            feedId,
                            timelineComment.getUserId(),
                            timelineComment.getTime(),
                            timelineComment.getText(),
                            loveSpaceId
                    });
        }
    }

    /**
     * Maps columns 0 to 3 of a tl_basic select * row: id, newest time, oldest time and header
     * JSON, the same order BASIC_SQL_TMP writes them in.
     */
    private void fillTimelineInfo(TimeLineInfo timeLineInfo, Cursor cursor) {
        timeLineInfo.setId(cursor.getInt(0));
        timeLineInfo.setFeedNewestTime(cursor.getString(1));
        timeLineInfo.setFeedOldestTime(cursor.getString(2));
        timeLineInfo.setHeadInfo(cursor.getString(3));
    }

    /**
     * Column 1, the feed id, is not read, because callers already know which feed they queried.
     */
    private void fillComment(TimelineComment timelineComment, Cursor cursor) {
        timelineComment.setCommentId(cursor.getLong(0));
        timelineComment.setUserId(cursor.getLong(2));
        timelineComment.setTime(cursor.getString(3));
        timelineComment.setText(cursor.getString(4));
    }

    /**
     * getInsCid substitutes this constant so a queued task row never gets a null cid.
     */
    private static final String DEFAULT_CID = "def_cid_220"; // 首位为非数字，那么就是cid
    private String getInsCid(String cid){
        // cid不能为空
        if (cid == null) {
            return DEFAULT_CID;
        } else {
            return cid;
        }
    }

    /**
     * Derives the value stored in tl_feed.client_id. For a null extension it is the feed id as
     * text. Otherwise it is the cid parsed from the Extension string, the same form
     * getTimelineFeed(Cursor) builds from a stored row.
     */
    public static String getClientId(String extension, long feedId) {
        if (extension == null) {
            return String.valueOf(feedId); // 需要转成str
        }
        Extension extension_data = Extension.fromString(extension);
        return extension_data.getCid();
    }

    /**
     * 创建feed并加入上传队列
     */
    public FeedUploadTask insertFeedItemAndTask(TimelineFeed timelineFeed) {
        // Creates a local feed and its upload task atomically. Returns the task, or null if
        // anything threw, in which case neither row is kept.
        FeedUploadTask feedUploadTask = new FeedUploadTask();
        SQLiteDatabase database = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try {
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();

            // timelineFeed to database
            List<TimelineFeed> timelineFeeds = new ArrayList<TimelineFeed>(1);
            timelineFeeds.add(timelineFeed);
            // The summary is read inside the same transaction, so the newest time set by
            // insertFeedsOnly4Transaction is applied to current values before being written back.
            TimeLineInfo timelineInfo = this.selectTimeLineInfoOnly4Transaction(database);
            insertFeedsOnly4Transaction(database, timelineFeeds, timelineInfo);

            // Later success and failure updates find the feed row by client_id equal to this cid.
            // So timelineFeed.getClientId() must yield the same text that replaceFeed stored
            // through getClientId(extension, feedId).
            feedUploadTask.setCid(timelineFeed.getClientId());
            // Task status 1 and zero retries are the starting values;
            // createResendTaskForTimelineFeed uses the same ones.
            feedUploadTask.setTaskStatus(1);
            feedUploadTask.setRetryTime(0);
            List<FeedUploadTask> feedUploadTasks = new ArrayList<FeedUploadTask>(1);
            feedUploadTasks.add(feedUploadTask);
            this.insertFeedTaskListOnly4Transaction(database, feedUploadTasks);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            WeloveLog.e("", e);
            return null;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (weloveDBOpenHelper != null) {
                weloveDBOpenHelper.close();
            }
        }
        return feedUploadTask;
    }

    /**
     * Re-queues an existing local feed: in one transaction it sets the feed's post_status to 1 and
     * inserts a fresh task for its client id. Returns the task, or null with everything rolled
     * back if a step threw. If the insert hits a constraint conflict, OR IGNORE drops it silently
     * and the returned object describes a task that was not saved.
     */
    public FeedUploadTask createResendTaskForTimelineFeed(TimelineFeed timelineFeed) {
        FeedUploadTask feedUploadTask = new FeedUploadTask();
        SQLiteDatabase database = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try {
            weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();

            // 更新状态，标识正在发送
            this.updatePostStateOnly4Transaction(database, timelineFeed.getClientId(), 1);

            feedUploadTask.setCid(timelineFeed.getClientId());
            feedUploadTask.setTaskStatus(1);
            feedUploadTask.setRetryTime(0);
            List<FeedUploadTask> feedUploadTasks = new ArrayList<FeedUploadTask>(1);
            feedUploadTasks.add(feedUploadTask);
            this.insertFeedTaskListOnly4Transaction(database, feedUploadTasks);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            WeloveLog.e("", e);
            return null;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (weloveDBOpenHelper != null) {
                weloveDBOpenHelper.close();
            }
        }
        return feedUploadTask;
    }

    /**
     * Values follow the positional order in UPLOAD_TASK_COLUMNS. Existing rows are left unchanged
     * by OR IGNORE.
     */
    private void insertFeedTaskListOnly4Transaction(SQLiteDatabase database, List<FeedUploadTask> newFeedUploadTasks) {
        if (newFeedUploadTasks != null && newFeedUploadTasks.size() > 0) {

            long loveSpaceId = UserSession.getInstance().getLoveSpaceId();
            if (0 == loveSpaceId) {
                RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.insertFeedTaskListOnly4Transaction for userId: " + UserSession.getInstance().getUserId(), true, true);
            } else {
                // The statement is built once and reused for every task in the list. A null cid
                // becomes DEFAULT_CID through getInsCid.
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT OR IGNORE INTO ");
                sb.append(dbUploadFeedQueueTableName);
                sb.append(" ").append(UPLOAD_TASK_COLUMNS);
                sb.append(" VALUES (?, ?, ?, ?)");

                for (FeedUploadTask newTask : newFeedUploadTasks) {
                    database.execSQL(sb.toString(),
                            new Object[]{
                                    getInsCid(newTask.getCid()), newTask.getTaskStatus(), newTask.getRetryTime(), loveSpaceId
                            });
                }
            }
        }
    }

    private static final String UPLOAD_TASK_LOG_TAG = "TLUploadDAO";
    /**
     * The four names line up with the four ? placeholders; task_id is not supplied by the insert.
     */
    private static final String UPLOAD_TASK_COLUMNS = "(cid,task_status,retry_time, love_space_id)";
    /**
     * Columns read back by getFeedTaskList. getFeedTask finds them by name, so their order here
     * does not matter.
     */
    private static final String UPLOAD_TASK_SELECT_COLUMNS = " task_id,cid,task_status,retry_time ";

    /**
     * 获取feed上传任务的列表
     *
     * @param params param避免SQL注入
     */
    public List<FeedUploadTask> getFeedTaskList(String whereClause, String [] params) {
        // Returns null only when rawQuery gives a null cursor. A row that fails to map is logged
        // and skipped. A failed query is logged and yields the tasks read so far, possibly an
        // empty list. whereClause is appended straight after the table name, so it needs a leading
        // space.
        List<FeedUploadTask> tasks = new ArrayList<FeedUploadTask>();
        Cursor cursor = null;
        WeloveDBOpenHelper weloveDBOpenHelper = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(" SELECT ");
            sb.append(UPLOAD_TASK_SELECT_COLUMNS);
            sb.append(" FROM ").append(dbUploadFeedQueueTableName).append(whereClause);

            try {
                weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                SQLiteDatabase database = weloveDBOpenHelper.getReadableDatabase();
                cursor = database.rawQuery(sb.toString(), params);
                if (cursor == null) {
                    return null;
                }

                while (cursor.moveToNext()) {
                    FeedUploadTask task = null;
                    try{
                        task = getFeedTask(cursor);
                    } catch(Exception e) {
                        WeloveLog.e("", e);
                    }
                    if (task != null) {
                        tasks.add(task);
                    }
                }
            } catch (Exception e) {
                Log.e(UPLOAD_TASK_LOG_TAG, "", e);
            }
        }finally {
            if(weloveDBOpenHelper != null){
                weloveDBOpenHelper.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Reads by column name rather than position, so the query must select all four columns named
     * in UPLOAD_TASK_SELECT_COLUMNS.
     */
    private FeedUploadTask getFeedTask(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        FeedUploadTask uploadTask = new FeedUploadTask();
        uploadTask.setTaskId(cursor.getInt(cursor.getColumnIndex("task_id")));
        uploadTask.setCid(cursor.getString(cursor.getColumnIndex("cid")));
        uploadTask.setTaskStatus(cursor.getInt(cursor.getColumnIndex("task_status")));
        uploadTask.setRetryTime(cursor.getInt(cursor.getColumnIndex("retry_time")));
        return uploadTask;
    }

    /**
     * Sets retry_time to the given absolute value, not an increment, on the current space's task
     * with this cid. Returns true once the update ran, even if no row matched, and false for a
     * null cid or when the update threw. An exception from opening the database is not caught
     * here.
     */
    public boolean updateRetryTimesForFeedTask(String cid, int times) {
        if (cid != null) {
            WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();
            try{
                ContentValues values = new ContentValues();
                values.put("retry_time", times);
                String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
                database.update(dbUploadFeedQueueTableName, values, "love_space_id = ? AND cid=? ", whereargs);
                database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                WeloveLog.e("", e);
            } finally {
                database.endTransaction();
                weloveDBOpenHelper.close();
            }
        }
        return false;
    }

    /**
     * Replaces the stored image_list JSON of the feed with this client id. true means the update
     * ran, whether or not a row matched. A null cid or photo list returns false without opening
     * the database.
     */
    public boolean updatePhotoListForTimelineFeed(String cid, List<TimelinePhoto> photoList) {
        if (cid != null && photoList != null) {
            WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
            SQLiteDatabase database = weloveDBOpenHelper.getWritableDatabase();
            database.beginTransaction();
            try{
                // 更新图片列表
                ContentValues values = new ContentValues();
                FeedPhotos feedPhotos = new FeedPhotos();
                feedPhotos.setPhotos(photoList);
                values.put("image_list", JsonSerializer.serializeApiReceiveBean(feedPhotos));

                String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
                updateDataOnly4Transaction(database, values, "love_space_id = ? AND client_id=?", whereargs);

                database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                WeloveLog.e("", e);
            } finally {
                database.endTransaction();
                weloveDBOpenHelper.close();
            }
        }
        return false;
    }

    /**
     * Records a finished upload in one transaction: the feed row found by the task's cid gets the
     * server feed id, tl_time and post_status 3, and the task row is deleted. Returns false when
     * the task or its cid is null or a step threw, leaving both rows unchanged.
     */
    public boolean deleteFeedTaskWithSuccess(FeedUploadTask feedUploadTask, long feedId, long time, List<TimelinePhoto> photoList) {
        if (feedUploadTask != null) {
            if (feedUploadTask.getCid() != null) {
                WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                SQLiteDatabase database = weloveDBOpenHelper.getWritableDatabase();
                database.beginTransaction();
                try{
                    String cid = feedUploadTask.getCid();

                    // 已经上传成功清空，并标识成功
                    updateSuccessOnly4Transaction(database, cid, feedId, time, photoList);

                    // delete task
                    deleteFeedTaskOnly4Transaction(database, cid);

                    database.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    WeloveLog.e("", e);
                } finally {
                    database.endTransaction();
                    weloveDBOpenHelper.close();
                }
            }
        }

        return false;
    }

    /**
     * Records a failed upload: sets the feed's post_status to 4 and removes its task in one
     * transaction, keeping the feed row itself. Returns false for a null task or cid, or if a step
     * threw.
     */
    public boolean deleteFeedTaskWithFailure(FeedUploadTask feedUploadTask) {
        if (feedUploadTask != null) {
            if (feedUploadTask.getCid() != null) {
                WeloveDBOpenHelper weloveDBOpenHelper = new WeloveDBOpenHelper(context);
                SQLiteDatabase database = weloveDBOpenHelper.getWritableDatabase();
                database.beginTransaction();
                try{
                    String cid = feedUploadTask.getCid();

                    updatePostStateOnly4Transaction(database, cid, 4);

                    // delete task
                    deleteFeedTaskOnly4Transaction(database, cid);

                    database.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    WeloveLog.e("", e);
                } finally {
                    database.endTransaction();
                    weloveDBOpenHelper.close();
                }
            }
        }

        return false;
    }

    /**
     * Removes the task row or rows with this cid in the current space and returns how many were
     * deleted; it runs inside the caller's transaction.
     */
    private int deleteFeedTaskOnly4Transaction(SQLiteDatabase database, String cid) {
        String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
        return database.delete(dbUploadFeedQueueTableName,
                "love_space_id = ? AND cid=?", whereargs);
    }

    /**
     * Rewriting feed_id lets later lookups by server feed id reach this row, while the client_id
     * used to find it stays the same.
     */
    private void updateSuccessOnly4Transaction(SQLiteDatabase database, String cid, long feedId, long time,
                                               List<TimelinePhoto> photoList) {
        ContentValues values = new ContentValues();
        values.put("feed_id", feedId);
        // time goes into tl_time unchanged. replaceFeed fills that column with epoch milliseconds
        // and getTimelineFeed reads it as such, so callers must pass the same unit.
        values.put("tl_time", time);
        values.put("post_status", 3);
        // A null photoList leaves the stored image_list as it was.
        if (photoList != null){
            FeedPhotos feedPhotoList = new FeedPhotos();
            feedPhotoList.setPhotos(photoList);
            values.put("image_list", JsonSerializer.serializeApiReceiveBean(feedPhotoList));
        }
        String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
        updateDataOnly4Transaction(database, values, "love_space_id = ? AND client_id=?",  whereargs);
    }

    /**
     * Sets post_status on the feed found by client id; the resend path passes 1 and the failure
     * path passes 4.
     */
    private void updatePostStateOnly4Transaction(SQLiteDatabase database, String cid, int state) {
        ContentValues values = new ContentValues();
        values.put("post_status", state);
        String[] whereargs = {String.valueOf(UserSession.getInstance().getLoveSpaceId()), cid};
        updateDataOnly4Transaction(database, values,  "love_space_id = ? AND client_id=?", whereargs);
    }

    /**
     * Applies the ContentValues to the feed table only; null values skip the update entirely.
     */
    private void updateDataOnly4Transaction(SQLiteDatabase database, ContentValues values, String whereClause, String[] params) {
        if (values != null) {
            database.update(feedTableName, values, whereClause, params);
        }
    }
}
