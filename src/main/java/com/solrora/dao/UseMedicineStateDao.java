/*
 * Maps UseMedicineState objects to USE_MEDICINE_STATE rows for greenDAO's AbstractDao, following
 * the same pattern as UseMedicineSetDao: schema helpers, positional binding and reading, and the
 * inserted row id copied back into the entity. The five columns keep ordinals 0 to 4 throughout,
 * bound at ordinal+1 and read at offset+ordinal. state differs from the other columns: it is a
 * primitive stored in a NOT NULL column, so it is bound and read without null checks.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USE_MEDICINE_STATE".
*/
public class UseMedicineStateDao extends AbstractDao<UseMedicineState, Long> {

    public static final String TABLENAME = "USE_MEDICINE_STATE";

    /**
     * Properties of entity UseMedicineState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property useMedicineSetId = new Property(1, Long.class, "useMedicineSetId", false, "USE_MEDICINE_SET_ID");
        public final static Property currentDate = new Property(2, String.class, "currentDate", false, "CURRENT_DATE");
        public final static Property usetime = new Property(3, String.class, "usetime", false, "USETIME");
        /**
         * int.class rather than Integer.class marks a property that cannot be null, matching both
         * the primitive field and the NOT NULL column.
         */
        public final static Property state = new Property(4, int.class, "state", false, "STATE");
    };

    public UseMedicineStateDao(DaoConfig config) {
        super(config);
    }
    
    public UseMedicineStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USE_MEDICINE_SET_ID is a plain INTEGER with no REFERENCES clause, so deleting a
        // USE_MEDICINE_SET row leaves its state rows in place.
        db.execSQL("CREATE TABLE " + constraint + "'USE_MEDICINE_STATE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'USE_MEDICINE_SET_ID' INTEGER," + // 1: useMedicineSetId
                "'CURRENT_DATE' TEXT," + // 2: currentDate
                "'USETIME' TEXT," + // 3: usetime
                "'STATE' INTEGER NOT NULL);"); // 4: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USE_MEDICINE_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UseMedicineState entity) {
        // Clears the previous entity's values. Afterwards, a null id, set id, date or usetime
        // leaves that parameter NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long useMedicineSetId = entity.getUseMedicineSetId();
        if (useMedicineSetId != null) {
            stmt.bindLong(2, useMedicineSetId);
        }
 
        String currentDate = entity.getCurrentDate();
        if (currentDate != null) {
            stmt.bindString(3, currentDate);
        }
 
        String usetime = entity.getUsetime();
        if (usetime != null) {
            stmt.bindString(4, usetime);
        }
        // Bound unconditionally because an int cannot be null and the NOT NULL column would reject
        // a missing value.
        stmt.bindLong(5, entity.getState());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UseMedicineState readEntity(Cursor cursor, int offset) {
        // For example, offset 0 reads the id from column 0 and state from column 4. state skips
        // the isNull test because that column never holds NULL.
        UseMedicineState entity = new UseMedicineState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // useMedicineSetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // currentDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usetime
            cursor.getInt(offset + 4) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UseMedicineState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseMedicineSetId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurrentDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // As in the constructor form, state is read without a null check.
        entity.setState(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UseMedicineState entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes through this DAO target
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UseMedicineState entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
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
