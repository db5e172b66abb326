/*
 * greenDAO data-access object mapping MyAskReply to the eight-column MY_ASK_REPLY table.
 * createTable and dropTable manage the schema; bindValues writes an entity into a reused prepared
 * statement and the two readEntity forms read a cursor row back, each by the positions listed in
 * Properties. Unlike MyAskAnswerDao it keeps no DaoSession field and offers no relation query, so
 * the entities it returns carry only their stored values.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_ASK_REPLY".
*/
public class MyAskReplyDao extends AbstractDao<MyAskReply, Long> {

    public static final String TABLENAME = "MY_ASK_REPLY";

    /**
     * Properties of entity MyAskReply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n maps to cursor column offset + n and to bind index n + 1; ordinal 7 holds the
         * owning question's id.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property dateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property usercode = new Property(3, String.class, "usercode", false, "USERCODE");
        public final static Property username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property userPhoto = new Property(6, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property askAswerIdForReply = new Property(7, Long.class, "askAswerIdForReply", false, "ASK_ASWER_ID_FOR_REPLY");
    };

    public MyAskReplyDao(DaoConfig config) {
        super(config);
    }
    
    public MyAskReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if MY_ASK_REPLY already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_ASK_REPLY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'CONTENT' TEXT," + // 2: content
                "'USERCODE' TEXT," + // 3: usercode
                "'USERNAME' TEXT," + // 4: username
                "'TYPE' TEXT," + // 5: type
                "'USER_PHOTO' TEXT," + // 6: userPhoto
                "'ASK_ASWER_ID_FOR_REPLY' INTEGER);"); // 7: askAswerIdForReply
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only on request; otherwise dropping a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ASK_REPLY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAskReply entity) {
        // Bindings from the previous use of the statement are cleared, so each field skipped below
        // for being null is stored as NULL. Example: a reply with content null and type set binds
        // index 6 but not 3, leaving CONTENT NULL.
        stmt.clearBindings();
        // The primitive id is always bound, as 0 if it was never set.
        stmt.bindLong(1, entity.getId());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(4, usercode);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(7, userPhoto);
        }
 
        // The owner id is bound with bindLong only when present; a null owner leaves
        // ASK_ASWER_ID_FOR_REPLY NULL.
        Long askAswerIdForReply = entity.getAskAswerIdForReply();
        if (askAswerIdForReply != null) {
            stmt.bindLong(8, askAswerIdForReply);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, read at offset so the entity may sit after other
        // columns in a joined cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAskReply readEntity(Cursor cursor, int offset) {
        // Arguments follow the CREATE TABLE order; the isNull check on column 7 keeps a missing
        // owner as null rather than whatever getLong yields for NULL.
        MyAskReply entity = new MyAskReply( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usercode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPhoto
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // askAswerIdForReply
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAskReply entity, int offset) {
        // Same mapping as above, applied to an existing instance; every field is overwritten,
        // nulls included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsercode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAskAswerIdForReply(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAskReply entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so later updates and deletes
        // by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyAskReply entity) {
        // Returns null for a null entity rather than throwing.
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
