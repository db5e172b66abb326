/*
 * Maps MyTakeMedicine to the two-column MY_TAKE_MEDICINE table for greenDAO's AbstractDao. Its ID
 * column is INTEGER PRIMARY KEY without NOT NULL, and the entity key is a boxed Long. A null id
 * can therefore be left unbound, letting SQLite assign the row id, which updateKeyAfterInsert then
 * stores in the entity.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_TAKE_MEDICINE".
*/
public class MyTakeMedicineDao extends AbstractDao<MyTakeMedicine, Long> {

    public static final String TABLENAME = "MY_TAKE_MEDICINE";

    /**
     * Properties of entity MyTakeMedicine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
    };

    public MyTakeMedicineDao(DaoConfig config) {
        super(config);
    }
    
    public MyTakeMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID lacks NOT NULL here, which allows inserts that leave the key for SQLite to choose.
        db.execSQL("CREATE TABLE " + constraint + "'MY_TAKE_MEDICINE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT);"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_TAKE_MEDICINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyTakeMedicine entity) {
        // Clearing first means a null id or userId really goes in as NULL rather than a value left
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, and SQLite assigns the next row id; on an empty table
        // that is 1. A non-null id is stored as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column instead of 0, to match the boxed key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyTakeMedicine readEntity(Cursor cursor, int offset) {
        // Both columns are nullable, so each read checks isNull before taking the value.
        MyTakeMedicine entity = new MyTakeMedicine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyTakeMedicine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyTakeMedicine entity, long rowId) {
        // Stores the row id SQLite produced, so an entity inserted with a null id afterwards holds
        // its real key, for example 1 for the first row of an empty table.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyTakeMedicine entity) {
        if(entity != null) {
            // Returns the boxed id unchanged, so an entity that has not been inserted yet yields
            // null, as does a null entity.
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
