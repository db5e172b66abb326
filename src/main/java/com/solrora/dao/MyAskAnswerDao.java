/*
 * greenDAO data-access object for MY_ASK_ANSWER that turns MyAskAnswer objects into table rows and
 * back. createTable declares fourteen columns, bindValues fills a prepared statement in that order
 * and the readEntity methods read a cursor in the same order, so the three must stay aligned with
 * Properties. Unlike MyAnswerDoctoryDao and MyAskReplyDao, it keeps the DaoSession and hands it to
 * every entity it attaches, which lets MyAskAnswer load its answer list lazily.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_ASK_ANSWER".
*/
public class MyAskAnswerDao extends AbstractDao<MyAskAnswer, Long> {

    public static final String TABLENAME = "MY_ASK_ANSWER";

    /**
     * Properties of entity MyAskAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; each Property's ordinal plus the cursor offset gives
         * its column in readEntity, and ordinal plus one gives its bind index.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property dateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public final static Property state = new Property(3, int.class, "state", false, "STATE");
        public final static Property title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property usercode = new Property(6, String.class, "usercode", false, "USERCODE");
        public final static Property userId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property userPhoto = new Property(9, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property year = new Property(10, String.class, "year", false, "YEAR");
        public final static Property read = new Property(11, boolean.class, "read", false, "READ");
        public final static Property replycounts = new Property(12, int.class, "replycounts", false, "REPLYCOUNTS");
        public final static Property imageUrls = new Property(13, String.class, "imageUrls", false, "IMAGE_URLS");
    };

    /**
     * Null when the single-argument constructor is used; attachEntity then passes null, and loaded
     * questions cannot resolve their answer list.
     */
    private DaoSession daoSession;

    public MyAskAnswerDao(DaoConfig config) {
        super(config);
    }
    
    public MyAskAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATE, READ and REPLYCOUNTS are NOT NULL because their Java fields are primitives; every
        // other non-key column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MY_ASK_ANSWER' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'STATE' INTEGER NOT NULL," + // 3: state
                "'TITLE' TEXT," + // 4: title
                "'TYPE' TEXT," + // 5: type
                "'USERCODE' TEXT," + // 6: usercode
                "'USER_ID' TEXT," + // 7: userId
                "'USERNAME' TEXT," + // 8: username
                "'USER_PHOTO' TEXT," + // 9: userPhoto
                "'YEAR' TEXT," + // 10: year
                "'READ' INTEGER NOT NULL," + // 11: read
                "'REPLYCOUNTS' INTEGER NOT NULL," + // 12: replycounts
                "'IMAGE_URLS' TEXT);"); // 13: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is missing; with it the call does nothing
        // in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ASK_ANSWER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAskAnswer entity) {
        // Clearing first matters because the statement is reused: a null string field is skipped,
        // and its column must read NULL, not the value bound for the previous row.
        stmt.clearBindings();
        // id is primitive, so it is always bound; a never-set id goes in as 0.
        stmt.bindLong(1, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(3, dateTime);
        }
        // Primitive fields are bound unconditionally, so a state of 0 is stored as 0, never NULL.
        stmt.bindLong(4, entity.getState());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(7, usercode);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(10, userPhoto);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(11, year);
        }
        // read is stored as INTEGER: true becomes 1 and false 0, which readEntity turns back with
        // getShort != 0.
        stmt.bindLong(12, entity.isRead() ? 1l: 0l);
        stmt.bindLong(13, entity.getReplycounts());
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(14, imageUrls);
        }
    }

    @Override
    protected void attachEntity(MyAskAnswer entity) {
        // Runs the superclass attach step, then injects the session so getAnswerDoctoryList can
        // reach MyAnswerDoctoryDao through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID column at offset; the entity's columns may start after other columns in a
        // joined cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAskAnswer readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly; swapping two String columns would
        // compile but mix up the fields. NOT NULL columns are read without an isNull check.
        MyAskAnswer entity = new MyAskAnswer( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dateTime
            cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // usercode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userPhoto
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // year
            cursor.getShort(offset + 11) != 0, // read
            cursor.getInt(offset + 12), // replycounts
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // imageUrls
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAskAnswer entity, int offset) {
        // Overwrites every stored field of an existing instance, nulls included, so no earlier
        // value survives; the cached answer list is left untouched.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsercode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYear(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Example: a READ value of 1 gives getShort 1, so read becomes true, while 0 gives false.
        entity.setRead(cursor.getShort(offset + 11) != 0);
        entity.setReplycounts(cursor.getInt(offset + 12));
        entity.setImageUrls(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAskAnswer entity, long rowId) {
        // After an insert the generated row id is copied back so the entity and its row share a
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyAskAnswer entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
