/*
 * A greenDAO data-access class that maps RecordAttack entities to the RECORD_ATTACK SQLite table.
 * createTable declares twelve columns, and Properties lists the same twelve. bindValues writes
 * entity fields into 1-based statement parameters. The constructor form of readEntity passes all
 * twelve cursor columns to RecordAttack's long constructor. The in-place form copies the columns
 * that RecordAttack has setters for. The id is nullable, so a null id leaves the key for SQLite to
 * assign, and the assigned row id is then written back.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECORD_ATTACK".
*/
public class RecordAttackDao extends AbstractDao<RecordAttack, Long> {

    public static final String TABLENAME = "RECORD_ATTACK";

    /**
     * Properties of entity RecordAttack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id is a nullable Long primary key, so an insert with a null id leaves it for SQLite
         * to assign.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property year = new Property(1, String.class, "year", false, "YEAR");
        public final static Property datetime = new Property(2, String.class, "datetime", false, "DATETIME");
        public final static Property attacktime = new Property(3, String.class, "attacktime", false, "ATTACKTIME");
        public final static Property usercode = new Property(4, String.class, "usercode", false, "USERCODE");
        public final static Property pressnum = new Property(5, Integer.class, "pressnum", false, "PRESSNUM");
        public final static Property usemedicine = new Property(6, Integer.class, "usemedicine", false, "USEMEDICINE");
        public final static Property userId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property inducement = new Property(8, String.class, "inducement", false, "INDUCEMENT");
        public final static Property state = new Property(9, String.class, "state", false, "STATE");
        public final static Property medicinecode = new Property(10, String.class, "medicinecode", false, "MEDICINECODE");
        public final static Property medicinename = new Property(11, String.class, "medicinename", false, "MEDICINENAME");
    };


    public RecordAttackDao(DaoConfig config) {
        super(config);
    }
    
    public RecordAttackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes the column SQLite's row id, so binding NULL to it on insert
        // yields the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'RECORD_ATTACK' (" + //
                "'ID' INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "'YEAR' TEXT," + // 1: year
                "'DATETIME' TEXT," + // 2: datetime
                "'ATTACKTIME' TEXT," + // 3: attacktime
                "'USERCODE' TEXT," + // 4: usercode
                "'PRESSNUM' INTEGER," + // 5: pressnum
                "'USEMEDICINE' INTEGER," + // 6: usemedicine
                "'USER_ID' TEXT," + // 7: userId
                "'INDUCEMENT' TEXT," + // 8: inducement
                "'STATE' TEXT," + // 9: state
                "'MEDICINENAME' TEXT," + // 10: medicinename
                "'MEDICINECODE' TEXT);"); // 11: medicinecode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD_ATTACK'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecordAttack entity) {
        // Clearing first makes every parameter that is not bound below NULL, including positions
        // that are never bound here, such as 6 for PRESSNUM.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(2, year);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(3, datetime);
        }
 
        String attacktime = entity.getAttacktime();
        if (attacktime != null) {
            stmt.bindString(4, attacktime);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(5, usercode);
        }
 
        Integer usemedicine = entity.getUsemedicine();
        if (usemedicine != null) {
            // The Integer is unboxed and widened for bindLong; parameter 7 is the USEMEDICINE
            // column.
            stmt.bindLong(7, usemedicine);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
        String inducement = entity.getInducement();
        if (inducement != null) {
            stmt.bindString(9, inducement);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(10, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key can be null because the id column is nullable.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordAttack readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row: with offset 0, id is read
        // at 0 and state at 9. Each column is checked with isNull, so SQL NULL becomes Java null.
        RecordAttack entity = new RecordAttack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // datetime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attacktime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // usercode
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // pressnum
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // usemedicine
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // inducement
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // state
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // medicinename
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // medicinecode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordAttack entity, int offset) {
        // Fills an existing entity, overwriting each mapped field, including with null; columns 5,
        // 10 and 11 are not read because RecordAttack has no setters for them.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttacktime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsercode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsemedicine(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInducement(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RecordAttack entity, long rowId) {
        // The row id SQLite assigned is written back into the entity's id and also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecordAttack entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that RecordAttack objects may be modified
        // in place, for example by setting the id after insert.
        return true;
    }
    
}
