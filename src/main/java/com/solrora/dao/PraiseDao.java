/*
 * A greenDAO data-access class that maps Praise entities to the PRAISE SQLite table. createTable
 * defines the column layout, and Properties describes the same layout. bindValues writes an entity
 * into 1-based statement parameters. Both readEntity forms read it back from 0-based cursor
 * offsets. All four must keep the same column order. _queryCircleFound_PraiseList lazily builds
 * one shared query and binds a publishId to it on each call, returning the praises for that
 * publish id sorted by date.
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
 * DAO for table "PRAISE".
*/
public class PraiseDao extends AbstractDao<Praise, Long> {

    public static final String TABLENAME = "PRAISE";

    /**
     * Properties of entity Praise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position that cursor offsets rely on, and the
         * last is the SQL column name; both must match createTable.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property dateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property userId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property userName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property userPhotoUrl = new Property(6, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        public final static Property publishId = new Property(7, Long.class, "publishId", false, "PUBLISH_ID");
    }

    /**
     * Built once by _queryCircleFound_PraiseList under synchronized(this) and reused on every
     * later call.
     */
    private Query<Praise> circleFound_PraiseListQuery;

    public PraiseDao(DaoConfig config) {
        super(config);
    }
    
    public PraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes "CREATE TABLE IF NOT EXISTS 'PRAISE' (...", so
        // running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRAISE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'CONTENT' TEXT," + // 2: content
                "'USER_ID' TEXT," + // 3: userId
                "'USER_NAME' TEXT," + // 4: userName
                "'TYPE' TEXT," + // 5: type
                "'USER_PHOTO_URL' TEXT," + // 6: userPhotoUrl
                "'PUBLISH_ID' INTEGER);"); // 7: publishId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRAISE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Praise entity) {
        // Clearing first makes every column skipped below for a null value bind as NULL, instead
        // of keeping a value bound for a previous entity.
        stmt.clearBindings();
        // The id is always bound, matching the NOT NULL primary key; statement index 1 corresponds
        // to cursor offset 0.
        stmt.bindLong(1, entity.getId());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) {
            stmt.bindString(7, userPhotoUrl);
        }
 
        // publishId is a Long that may be null, in which case parameter 8 stays NULL.
        Long publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindLong(8, publishId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without an isNull check because the ID column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Praise readEntity(Cursor cursor, int offset) {
        // offset is where the PRAISE columns start in the cursor row: with offset 0, id is column
        // 0 and publishId column 7. Each nullable column is checked with isNull first, so SQL NULL
        // comes back as Java null.
        Praise entity = new Praise( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPhotoUrl
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // publishId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Praise entity, int offset) {
        // The same mapping as above, but it fills an existing entity, so every field is
        // overwritten, including with null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPhotoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Praise entity, long rowId) {
        // The SQLite row id is written back into the entity; for example, inserting a row that
        // gets row id 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Praise entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that Praise objects may be modified in
        // place, for example by setting the id after insert.
        return true;
    }
    
    /** Internal query to resolve the "praiseList" to-many relationship of CircleFound. */
    public List<Praise> _queryCircleFound_PraiseList(Long publishId) {
        // Only the one-time build is locked. forCurrentThread then gives each thread its own query
        // instance, so setParameter on one thread does not disturb another.
        synchronized (this) {
            if (circleFound_PraiseListQuery == null) {
                QueryBuilder<Praise> queryBuilder = queryBuilder();
                // The null passed to eq only reserves parameter 0; the real publishId is set on
                // the per-thread copy before listing.
                queryBuilder.where(Properties.publishId.eq(null));
                // DATE_TIME is a TEXT column, so the sort is by string order of the stored values.
                queryBuilder.orderRaw("DATE_TIME ASC");
                circleFound_PraiseListQuery = queryBuilder.build();
            }
        }
        Query<Praise> query = circleFound_PraiseListQuery.forCurrentThread();
        query.setParameter(0, publishId);
        // Returns every row whose PUBLISH_ID matches, or an empty list if none match.
        return query.list();
    }

}
