/*
 * Maps CircleFound posts to the CIRCLE_FOUND SQLite table through greenDAO's AbstractDao.
 * Properties, CREATE TABLE, bind indexes and cursor offsets share one column order that must
 * change together. Unlike the comment and praise DAOs, it keeps the DaoSession and passes it to
 * each entity in attachEntity. That lets CircleFound's getCircleCommentList and
 * getCirclePraiseList lazily load the comments and praises whose PUBLISH_ID equals the post id.
 * myZan, last and the two lists have no column, so this DAO neither writes nor reads them.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE_FOUND".
*/
public class CircleFoundDao extends AbstractDao<CircleFound, Long> {

    public static final String TABLENAME = "CIRCLE_FOUND";

    /**
     * Properties of entity CircleFound.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset; the bind index is the ordinal plus one.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property dateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public final static Property userName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property userId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property userPhotoUrl = new Property(7, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        /**
         * A single string column; this DAO stores and returns it exactly as given, without
         * splitting it.
         */
        public final static Property imageUrls = new Property(8, String.class, "imageUrls", false, "IMAGE_URLS");
    };

    /**
     * Stays null when the one-argument constructor is used; entities attached then get no session,
     * so their relationship getters return only what was set on them.
     */
    private DaoSession daoSession;

    public CircleFoundDao(DaoConfig config) {
        super(config);
    }
    
    public CircleFoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing; with false,
        // SQLite fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_FOUND' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_ID' TEXT," + // 4: userId
                "'TYPE' TEXT," + // 5: type
                "'SEX' TEXT," + // 6: sex
                "'USER_PHOTO_URL' TEXT," + // 7: userPhotoUrl
                "'IMAGE_URLS' TEXT);"); // 8: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_FOUND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CircleFound entity) {
        stmt.clearBindings();
        // Always bound from the primitive id, so an entity never given an id is stored with ID 0.
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        // Skipped nulls stay NULL because clearBindings ran first, so no value carries over from
        // the previous entity bound on this statement.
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
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
 
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) {
            stmt.bindString(8, userPhotoUrl);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(9, imageUrls);
        }
    }

    @Override
    protected void attachEntity(CircleFound entity) {
        // The base class attaches the entity first; the session is then injected so relation
        // getters can reach the comment and praise DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is the first of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CircleFound readEntity(Cursor cursor, int offset) {
        // Reads only the nine table columns: myZan and last stay false, and both lists stay null
        // until first requested.
        CircleFound entity = new CircleFound( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userPhotoUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // imageUrls
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleFound entity, int offset) {
        // Refreshes an existing instance in place but leaves its cached comment and praise lists
        // alone; callers wanting fresh relations must call the reset methods.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserPhotoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrls(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CircleFound entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the returned rowId is
        // the stored ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CircleFound entity) {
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
        // updateKeyAfterInsert use.
        return true;
    }

}
