/*
 * Maps MyMessage objects to and from the MY_MESSAGE SQLite table through greenDAO's AbstractDao,
 * keyed by id. The static createTable and dropTable manage the schema, bindValues copies an entity
 * into an insert or update statement, and readKey and both readEntity methods rebuild it from a
 * cursor row. All of them share one column order: Properties ordinals and cursor offsets run from
 * 0 to 10 and statement parameters from 1 to 11. A column change has to be made in each of these
 * places together.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_MESSAGE".
*/
public class MyMessageDao extends AbstractDao<MyMessage, Long> {

    public static final String TABLENAME = "MY_MESSAGE";

    /**
     * Properties of entity MyMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give each column's position for the cursor offsets below. Only id is flagged as
         * the primary key, so cmsid here is an ordinary column.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property contentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property createTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property isread = new Property(5, int.class, "isread", false, "ISREAD");
        public final static Property subTitle = new Property(6, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property cmsid = new Property(7, long.class, "cmsid", false, "CMSID");
        public final static Property sender = new Property(8, String.class, "sender", false, "SENDER");
        public final static Property userId = new Property(9, String.class, "userId", false, "USER_ID");
        /**
         * Declared boolean, but SQLite stores it in an INTEGER column as 0 or 1.
         */
        public final static Property isNew = new Property(10, boolean.class, "isNew", false, "IS_NEW");
    };

    public MyMessageDao(DaoConfig config) {
        super(config);
    }
    
    public MyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so running this when the table already
        // exists is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY and so is SQLite's row id. ISREAD, CMSID and IS_NEW are NOT
        // NULL, matching the entity's primitive fields, while the text columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MY_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'CONTENT_URL' TEXT," + // 3: contentUrl
                "'CREATE_TIME' TEXT," + // 4: createTime
                "'ISREAD' INTEGER NOT NULL," + // 5: isread
                "'SUB_TITLE' TEXT," + // 6: subTitle
                "'CMSID' INTEGER NOT NULL," + // 7: cmsid
                "'SENDER' TEXT," + // 8: sender
                "'USER_ID' TEXT," + // 9: userId
                "'IS_NEW' INTEGER NOT NULL);"); // 10: isNew
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyMessage entity) {
        // The statement may be reused, and a null text field is left unbound, which SQLite treats
        // as NULL. Clearing first stops a previous message's value from filling that gap.
        stmt.clearBindings();
        // Parameter indexes are 1-based, one more than the property ordinal.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        // The primitive fields isread, cmsid and isNew are bound without a null check, since their
        // columns reject NULL.
        stmt.bindLong(6, entity.getIsread());
 
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(7, subTitle);
        }
        stmt.bindLong(8, entity.getCmsid());
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(9, sender);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
        // The boolean becomes 1 or 0, so a new message binds 1. readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(11, entity.isNew() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, 0 for a plain query.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyMessage readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull so that NULL stays null. The NOT NULL integer columns are
        // read directly.
        MyMessage entity = new MyMessage( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.getInt(offset + 5), // isread
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subTitle
            cursor.getLong(offset + 7), // cmsid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sender
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.getShort(offset + 10) != 0 // isNew
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyMessage entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsread(cursor.getInt(offset + 5));
        entity.setSubTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCmsid(cursor.getLong(offset + 7));
        entity.setSender(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Reads IS_NEW as a short and compares it with 0, so 1 or any other non-zero value gives
        // true.
        entity.setNew(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyMessage entity, long rowId) {
        // ID aliases the row id, so rowId equals the id bound in bindValues. For example,
        // inserting id 7 gives rowId 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyMessage entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed, so an entity built
        // with the no-argument constructor has key 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class issue updates for this type, not only inserts.
        return true;
    }

}
