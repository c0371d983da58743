/*
 * Maps TLComment entities to the TLCOMMENT SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity's
 * seven fields into a prepared statement, and readKey and the readEntity methods rebuild values
 * from a cursor row. The "_id" row id is the key, and after an insert the id SQLite assigns is
 * written back into the entity. The column order in the CREATE statement, the 1-based bind
 * indexes, the 0-based cursor offsets and the Properties ordinals must all stay in step: rowId,
 * commentId, feedId, userId, commentTime, content, loveSpaceId.
 */
package com.talvotro.welove.timeline.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvotro.welove.album.recommend.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TLCommentDao extends AbstractDao<TLComment, Long> {
   public static final String TABLENAME = "TLCOMMENT";

   public TLCommentDao(DaoConfig config) {
      super(config);
   }

   public TLCommentDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   /**
    * With ifNotExists the IF NOT EXISTS clause goes on both the table and the unique index, so
    * repeating the call on an existing schema does nothing instead of failing. The unique index
    * makes SQLite reject a second row with the same non-null COMMENT_ID, while rows with a NULL
    * comment id are still allowed.
    */
   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists?"IF NOT EXISTS ":"";
      db.execSQL("CREATE TABLE " + constraint + "\"TLCOMMENT\" (\"_id\" INTEGER PRIMARY KEY ,\"COMMENT_ID\" INTEGER,\"FEED_ID\" INTEGER,\"USER_ID\" INTEGER,\"COMMENT_TIME\" TEXT,\"CONTENT\" TEXT,\"LOVE_SPACE_ID\" INTEGER);");
      db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TLCOMMENT_COMMENT_ID ON \"TLCOMMENT\" (\"COMMENT_ID\" ASC);");
   }

   public static void dropTable(Database db, boolean ifExists) {
      String sql = "DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"TLCOMMENT\"";
      db.execSQL(sql);
   }

   /**
    * Bindings are cleared first because the statement is reused: a null field then stays SQL NULL
    * instead of keeping the previous entity's value. A null rowId leaves "_id" NULL, and as an
    * INTEGER PRIMARY KEY SQLite then assigns a fresh id.
    */
   protected final void bindValues(DatabaseStatement stmt, TLComment entity) {
      stmt.clearBindings();
      Long rowId = entity.getRowId();
      if(rowId != null) {
         stmt.bindLong(1, rowId.longValue());
      }

      Long commentId = entity.getCommentId();
      if(commentId != null) {
         stmt.bindLong(2, commentId.longValue());
      }

      Long feedId = entity.getFeedId();
      if(feedId != null) {
         stmt.bindLong(3, feedId.longValue());
      }

      Long userId = entity.getUserId();
      if(userId != null) {
         stmt.bindLong(4, userId.longValue());
      }

      String commentTime = entity.getCommentTime();
      if(commentTime != null) {
         stmt.bindString(5, commentTime);
      }

      String content = entity.getContent();
      if(content != null) {
         stmt.bindString(6, content);
      }

      Long loveSpaceId = entity.getLoveSpaceId();
      if(loveSpaceId != null) {
         stmt.bindLong(7, loveSpaceId.longValue());
      }

   }

   /**
    * Same mapping as the DatabaseStatement overload above, but for the platform SQLiteStatement;
    * the two overloads must be changed together.
    */
   protected final void bindValues(SQLiteStatement stmt, TLComment entity) {
      stmt.clearBindings();
      Long rowId = entity.getRowId();
      if(rowId != null) {
         stmt.bindLong(1, rowId.longValue());
      }

      Long commentId = entity.getCommentId();
      if(commentId != null) {
         stmt.bindLong(2, commentId.longValue());
      }

      Long feedId = entity.getFeedId();
      if(feedId != null) {
         stmt.bindLong(3, feedId.longValue());
      }

      Long userId = entity.getUserId();
      if(userId != null) {
         stmt.bindLong(4, userId.longValue());
      }

      String commentTime = entity.getCommentTime();
      if(commentTime != null) {
         stmt.bindString(5, commentTime);
      }

      String content = entity.getContent();
      if(content != null) {
         stmt.bindString(6, content);
      }

      Long loveSpaceId = entity.getLoveSpaceId();
      if(loveSpaceId != null) {
         stmt.bindLong(7, loveSpaceId.longValue());
      }

   }

   /**
    * Column offset+0 is "_id". A NULL column yields null rather than the 0 that getLong would
    * return.
    */
   public Long readKey(Cursor cursor, int offset) {
      return cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0));
   }

   /**
    * offset is where this table's first column sits in the row, so rows from wider queries can be
    * read. Column offset+i feeds constructor argument i in Properties order, and any NULL column
    * becomes null rather than 0 or an empty value.
    */
   public TLComment readEntity(Cursor cursor, int offset) {
      TLComment entity = new TLComment(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1)?null:Long.valueOf(cursor.getLong(offset + 1)), cursor.isNull(offset + 2)?null:Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3)?null:Long.valueOf(cursor.getLong(offset + 3)), cursor.isNull(offset + 4)?null:cursor.getString(offset + 4), cursor.isNull(offset + 5)?null:cursor.getString(offset + 5), cursor.isNull(offset + 6)?null:Long.valueOf(cursor.getLong(offset + 6)));
      return entity;
   }

   /**
    * Refills an existing entity in place with the same column-to-field mapping as the constructor
    * path above.
    */
   public void readEntity(Cursor cursor, TLComment entity, int offset) {
      entity.setRowId(cursor.isNull(offset + 0)?null:Long.valueOf(cursor.getLong(offset + 0)));
      entity.setCommentId(cursor.isNull(offset + 1)?null:Long.valueOf(cursor.getLong(offset + 1)));
      entity.setFeedId(cursor.isNull(offset + 2)?null:Long.valueOf(cursor.getLong(offset + 2)));
      entity.setUserId(cursor.isNull(offset + 3)?null:Long.valueOf(cursor.getLong(offset + 3)));
      entity.setCommentTime(cursor.isNull(offset + 4)?null:cursor.getString(offset + 4));
      entity.setContent(cursor.isNull(offset + 5)?null:cursor.getString(offset + 5));
      entity.setLoveSpaceId(cursor.isNull(offset + 6)?null:Long.valueOf(cursor.getLong(offset + 6)));
   }

   /**
    * greenDAO passes the new SQLite row id here after an insert. Storing it lets hasKey and getKey
    * see the key, so later updates and deletes target that row.
    */
   protected final Long updateKeyAfterInsert(TLComment entity, long rowId) {
      entity.setRowId(rowId);
      return rowId;
   }

   public Long getKey(TLComment entity) {
      return entity != null?entity.getRowId():null;
   }

   /**
    * The entity is dereferenced here without a null check, so callers must pass a non-null entity.
    */
   public boolean hasKey(TLComment entity) {
      return entity.getRowId() != null;
   }

   /**
    * Returning true allows greenDAO to update rows that already exist, not only insert them.
    */
   protected final boolean isEntityUpdateable() {
      return true;
   }

   /**
    * Each Property holds its ordinal, Java type, field name, primary-key flag and column name, and
    * is used to build query conditions. The ordinals equal the cursor offsets used in readEntity.
    */
   public static class Properties {
      public static final Property RowId = new Property(0, Long.class, "rowId", true, "_id");
      public static final Property CommentId = new Property(1, Long.class, "commentId", false, "COMMENT_ID");
      public static final Property FeedId = new Property(2, Long.class, "feedId", false, "FEED_ID");
      public static final Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
      public static final Property CommentTime = new Property(4, String.class, "commentTime", false, "COMMENT_TIME");
      public static final Property Content = new Property(5, String.class, "content", false, "CONTENT");
      public static final Property LoveSpaceId = new Property(6, Long.class, "loveSpaceId", false, "LOVE_SPACE_ID");
   }
}
