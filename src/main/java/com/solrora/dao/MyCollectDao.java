/*
 * Maps MyCollect objects to and from the MY_COLLECT SQLite table through greenDAO's AbstractDao,
 * keyed by cmsid. createTable and dropTable manage the schema, bindValues copies an entity into an
 * insert or update statement, and readKey and both readEntity methods rebuild it from a cursor
 * row. Each of these relies on one column order: Properties ordinals and cursor offsets run from 0
 * to 10 and statement parameters from 1 to 11. A column change therefore has to be made in all of
 * these places together.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_COLLECT".
*/
public class MyCollectDao extends AbstractDao<MyCollect, Long> {

    public static final String TABLENAME = "MY_COLLECT";

    /**
     * Properties of entity MyCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used below, so cmsid is 0 and userId is 10.
         */
        public final static Property cmsid = new Property(0, long.class, "cmsid", true, "CMSID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property subTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property msgid = new Property(3, String.class, "msgid", false, "MSGID");
        public final static Property contentUrl = new Property(4, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property dateTime = new Property(5, String.class, "dateTime", false, "DATE_TIME");
        public final static Property readCount = new Property(6, Integer.class, "readCount", false, "READ_COUNT");
        public final static Property informationId = new Property(7, Long.class, "informationId", false, "INFORMATION_ID");
        public final static Property imageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property iscms = new Property(9, int.class, "iscms", false, "ISCMS");
        public final static Property userId = new Property(10, String.class, "userId", false, "USER_ID");
    };

    public MyCollectDao(DaoConfig config) {
        super(config);
    }
    
    public MyCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MY_COLLECT'
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CMSID is an INTEGER PRIMARY KEY and therefore SQLite's row id. ISCMS is the only other
        // NOT NULL column, matching the entity's two primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "'MY_COLLECT' (" + //
                "'CMSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: cmsid
                "'TITLE' TEXT," + // 1: title
                "'SUB_TITLE' TEXT," + // 2: subTitle
                "'MSGID' TEXT," + // 3: msgid
                "'CONTENT_URL' TEXT," + // 4: contentUrl
                "'DATE_TIME' TEXT," + // 5: dateTime
                "'READ_COUNT' INTEGER," + // 6: readCount
                "'INFORMATION_ID' INTEGER," + // 7: informationId
                "'IMAGE_URL' TEXT," + // 8: imageUrl
                "'ISCMS' INTEGER NOT NULL," + // 9: iscms
                "'USER_ID' TEXT);"); // 10: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_COLLECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyCollect entity) {
        // The statement may be reused, and a null field is simply left unbound, which SQLite
        // treats as NULL. Clearing first stops a previous entity's value from being written in
        // that gap.
        stmt.clearBindings();
        // Parameters are 1-based, one above the property ordinal, so cmsid (ordinal 0) binds at 1
        // and userId (ordinal 10) binds at 11.
        stmt.bindLong(1, entity.getCmsid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(3, subTitle);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(4, msgid);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(6, dateTime);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            stmt.bindLong(7, readCount);
        }
 
        Long informationId = entity.getInformationId();
        if (informationId != null) {
            stmt.bindLong(8, informationId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        // iscms is bound unconditionally: as a primitive it cannot be null, which keeps the NOT
        // NULL column satisfied.
        stmt.bindLong(10, entity.getIscms());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query. The key is
        // the first of those columns.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyCollect readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so a NULL comes back as null rather than
        // a default such as 0. CMSID and ISCMS are NOT NULL and are read directly.
        MyCollect entity = new MyCollect( //
            cursor.getLong(offset + 0), // cmsid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dateTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // readCount
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // informationId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.getInt(offset + 9), // iscms
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyCollect entity, int offset) {
        entity.setCmsid(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReadCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInformationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIscms(cursor.getInt(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyCollect entity, long rowId) {
        // Because CMSID is the row id, rowId equals the bound cmsid. For example, inserting cmsid
        // 42 returns rowId 42 and leaves the field at 42.
        entity.setCmsid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyCollect entity) {
        // A null entity gives a null key. Otherwise the primitive cmsid is boxed, so an entity
        // whose cmsid was never set reports key 0.
        if(entity != null) {
            return entity.getCmsid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this type, not only insert
        // new ones.
        return true;
    }

}
