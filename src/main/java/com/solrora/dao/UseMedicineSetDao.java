/*
 * Maps UseMedicineSet objects to rows of USE_MEDICINE_SET for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. The base class calls bindValues to fill insert and update
 * statements, readKey and readEntity to turn cursor rows back into objects, and
 * updateKeyAfterInsert to copy the generated row id into the entity. Every method addresses
 * columns by position only, so the ordinals 0 to 10 in Properties, createTable, bindValues (bound
 * at ordinal+1) and readEntity (read at offset+ordinal) must stay aligned.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USE_MEDICINE_SET".
*/
public class UseMedicineSetDao extends AbstractDao<UseMedicineSet, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out literally, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "USE_MEDICINE_SET";

    /**
     * Properties of entity UseMedicineSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key. Each Property's ordinal must
         * equal the position that bindValues and readEntity use for that column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property medicineName = new Property(1, String.class, "medicineName", false, "MEDICINE_NAME");
        public final static Property startRemindTime = new Property(2, String.class, "startRemindTime", false, "START_REMIND_TIME");
        public final static Property endRemindTime = new Property(3, String.class, "endRemindTime", false, "END_REMIND_TIME");
        public final static Property frequency = new Property(4, Integer.class, "frequency", false, "FREQUENCY");
        public final static Property firstUse = new Property(5, String.class, "firstUse", false, "FIRST_USE");
        public final static Property twoUse = new Property(6, String.class, "twoUse", false, "TWO_USE");
        public final static Property thirdUse = new Property(7, String.class, "thirdUse", false, "THIRD_USE");
        public final static Property fourUse = new Property(8, String.class, "fourUse", false, "FOUR_USE");
        public final static Property firveUse = new Property(9, String.class, "firveUse", false, "FIRVE_USE");
        /**
         * The last column: ordinal 10, bound at parameter 11 and read from cursor position
         * offset+10.
         */
        public final static Property userId = new Property(10, String.class, "userId", false, "USER_ID");
    };

    public UseMedicineSetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession. The session is handed to AbstractDao along with
     * the config.
     */
    public UseMedicineSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid. An
        // insert that leaves ID NULL therefore gets a key allocated automatically.
        db.execSQL("CREATE TABLE " + constraint + "'USE_MEDICINE_SET' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MEDICINE_NAME' TEXT," + // 1: medicineName
                "'START_REMIND_TIME' TEXT," + // 2: startRemindTime
                "'END_REMIND_TIME' TEXT," + // 3: endRemindTime
                "'FREQUENCY' INTEGER," + // 4: frequency
                "'FIRST_USE' TEXT," + // 5: firstUse
                "'TWO_USE' TEXT," + // 6: twoUse
                "'THIRD_USE' TEXT," + // 7: thirdUse
                "'FOUR_USE' TEXT," + // 8: fourUse
                "'FIRVE_USE' TEXT," + // 9: firveUse
                "'USER_ID' TEXT);"); // 10: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USE_MEDICINE_SET'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UseMedicineSet entity) {
        // A reused statement keeps the bindings from the previous entity, so they are cleared
        // first. Any field skipped below because it is null then stays unbound and is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQL parameter indexes start at 1, so ordinal 0 is bound at 1 and every later field
            // at its ordinal plus 1.
            stmt.bindLong(1, id);
        }
 
        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(2, medicineName);
        }
 
        String startRemindTime = entity.getStartRemindTime();
        if (startRemindTime != null) {
            stmt.bindString(3, startRemindTime);
        }
 
        String endRemindTime = entity.getEndRemindTime();
        if (endRemindTime != null) {
            stmt.bindString(4, endRemindTime);
        }
 
        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            // The Integer is unboxed and widened to long because SQLiteStatement has no int
            // binder. The column is INTEGER either way.
            stmt.bindLong(5, frequency);
        }
 
        String firstUse = entity.getFirstUse();
        if (firstUse != null) {
            stmt.bindString(6, firstUse);
        }
 
        String twoUse = entity.getTwoUse();
        if (twoUse != null) {
            stmt.bindString(7, twoUse);
        }
 
        String thirdUse = entity.getThirdUse();
        if (thirdUse != null) {
            stmt.bindString(8, thirdUse);
        }
 
        String fourUse = entity.getFourUse();
        if (fourUse != null) {
            stmt.bindString(9, fourUse);
        }
 
        String firveUse = entity.getFirveUse();
        if (firveUse != null) {
            stmt.bindString(10, firveUse);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 0 of the entity, starting at offset. isNull is checked first so that a NULL
        // id becomes null instead of whatever getLong returns for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UseMedicineSet readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns begin partway into a wider cursor row. For example,
        // with offset 3 the id comes from cursor column 3 and userId from column 13. The values
        // are passed by position to match the constructor's parameter order.
        UseMedicineSet entity = new UseMedicineSet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicineName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startRemindTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endRemindTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // frequency
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstUse
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // twoUse
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thirdUse
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fourUse
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // firveUse
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UseMedicineSet entity, int offset) {
        // Applies the same mapping as the constructor form but fills an existing instance in
        // place, overwriting every field including the key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicineName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartRemindTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndRemindTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFrequency(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFirstUse(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTwoUse(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThirdUse(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFourUse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFirveUse(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UseMedicineSet entity, long rowId) {
        // rowId is the key SQLite assigned on insert. Writing it back lets a later update or
        // delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UseMedicineSet entity) {
        // Returns null for a null entity instead of throwing, and also null for an entity that has
        // not been inserted yet.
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
