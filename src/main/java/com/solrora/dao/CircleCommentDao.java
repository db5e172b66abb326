/*
 * Maps CircleComment objects to the CIRCLE_COMMENT SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity into an insert or
 * update statement, and the readEntity and readKey overloads rebuild entities from cursor rows.
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets all share one column
 * order, so all four must change together. CircleFound's getCircleCommentList calls
 * _queryCircleFound_CircleCommentList to load one post's comments, matched on PUBLISH_ID and
 * sorted by their time text.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "CIRCLE_COMMENT".
*/
public class CircleCommentDao extends AbstractDao<CircleComment, Long> {

    public static final String TABLENAME = "CIRCLE_COMMENT";

    /**
     * Properties of entity CircleComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the 0-based column ordinal used as the cursor offset; statement
         * bind indexes are one higher, so id is offset 0 and bind index 1.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property dateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public final static Property userName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property userId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property userPhotoUrl = new Property(5, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        public final static Property type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property toUsername = new Property(7, String.class, "toUsername", false, "TO_USERNAME");
        public final static Property publishId = new Property(8, long.class, "publishId", false, "PUBLISH_ID");
    };

    /**
     * Built on first use and then reused for every publishId; access is guarded by this DAO's
     * monitor.
     */
    private Query<CircleComment> circleFound_CircleCommentListQuery;

    public CircleCommentDao(DaoConfig config) {
        super(config);
    }
    
    public CircleCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_COMMENT' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_ID' TEXT," + // 4: userId
                "'USER_PHOTO_URL' TEXT," + // 5: userPhotoUrl
                "'TYPE' TEXT," + // 6: type
                "'TO_USERNAME' TEXT," + // 7: toUsername
                "'PUBLISH_ID' INTEGER NOT NULL);"); // 8: publishId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleComment entity) {
        stmt.clearBindings();
        // The id is always bound from the primitive field, so an entity never given an id is
        // stored with ID 0, and a second row with the same id conflicts on the primary key.
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        // Null strings are skipped. Because clearBindings reset every index to NULL first, the
        // column stores NULL instead of a value left over from the previous entity bound on this
        // statement.
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(3, dateTime);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) {
            stmt.bindString(6, userPhotoUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String toUsername = entity.getToUsername();
        if (toUsername != null) {
            stmt.bindString(8, toUsername);
        }
        stmt.bindLong(9, entity.getPublishId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain table query;
        // the key is the first of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CircleComment readEntity(Cursor cursor, int offset) {
        // Uses the full constructor, so the argument order must follow the column ordinals in
        // Properties, e.g. publishId last at offset + 8.
        CircleComment entity = new CircleComment( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userPhotoUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toUsername
            cursor.getLong(offset + 8) // publishId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleComment entity, int offset) {
        // Overwrites every column-backed field of an existing instance in place, using the same
        // offsets as the constructor overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserPhotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPublishId(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleComment entity, long rowId) {
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the returned
        // rowId is the stored ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CircleComment entity) {
        if(entity != null) {
            // Autoboxes the primitive id, so a non-null entity never yields a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True because every column has a setter, which the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
    /** Internal query to resolve the "circleCommentList" to-many relationship of CircleFound. */
    public List<CircleComment> _queryCircleFound_CircleCommentList(Long publishId) {
        synchronized (this) {
            // The check and build run inside the lock, so two threads cannot each build the query.
            if (circleFound_CircleCommentListQuery == null) {
                QueryBuilder<CircleComment> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real publishId is set for each call
                // below.
                queryBuilder.where(Properties.publishId.eq(null));
                // DATE_TIME is TEXT, so rows are ordered by string comparison of the stored time
                // text.
                queryBuilder.orderRaw("DATE_TIME ASC");
                circleFound_CircleCommentListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter does not
        // disturb another thread running the shared query.
        Query<CircleComment> query = circleFound_CircleCommentListQuery.forCurrentThread();
        query.setParameter(0, publishId);
        return query.list();
    }

}
