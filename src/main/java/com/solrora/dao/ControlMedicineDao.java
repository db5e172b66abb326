/*
 * Maps Medicine entities to rows of CONTROL_MEDICINE through greenDAO's AbstractDao. The base
 * class calls bindValues to fill a compiled statement, calls readKey and readEntity to turn cursor
 * columns back into keys and objects, and calls updateKeyAfterInsert to copy the new row id into
 * the entity. The Properties ordinals, the column list in createTable, the bind indexes and the
 * cursor indexes must all follow the same order.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTROL_MEDICINE".
*/
public class ControlMedicineDao extends AbstractDao<Medicine, Long> {
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes it on as is.
     */
    private DaoSession daoSession;

    /**
     * createTable and dropTable spell the name out as literals, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "CONTROL_MEDICINE";

    /**
     * Properties of entity Medicine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * ordinal n is read at cursor index offset + n and bound at n + 1.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property medicineCode = new Property(1, String.class, "medicinecode", false, "MEDICINECODE");
        public final static Property medicineName = new Property(2, String.class, "medicinename", false, "MEDICNNENAME");
    };
    
    public ControlMedicineDao(DaoConfig config) {
        super(config);
    }

    public ControlMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY, so SQLite treats it as the row id, and the row id returned
        // on insert is this column's value.
        db.execSQL("CREATE TABLE " + constraint + "'CONTROL_MEDICINE' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'MEDICINECODE' TEXT," + // 1: medicineCode
                "'MEDICNNENAME' TEXT);"); // 2: medicineName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTROL_MEDICINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Medicine entity) {
        // The statement is reused; clearing first makes a null code or name go in as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();
        // The id is always bound, so the row gets the entity's own id, and an id already in the
        // table conflicts with the primary key.
        stmt.bindLong(1, entity.getId());
 
        String medicineCode = entity.getMedicinecode();
        if (medicineCode != null) {
            stmt.bindString(2, medicineCode);
        }
 
        String medicineName = entity.getMedicinename();
        if (medicineName != null) {
            stmt.bindString(3, medicineName);
        }
    }

    @Override
    protected void attachEntity(Medicine entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field; e.g. with offset 0 and a NULL MEDICNNENAME, index 2
        // gives a null name, not an empty string.
        Medicine entity = new Medicine(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicineCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // medicineName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMedicinecode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMedicinename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Medicine entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Medicine entity) {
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
