/*
 * Maps Medicine entities to the ACUTE_MEDICINE table for greenDAO. The static createTable and
 * dropTable methods manage the schema. AbstractDao calls bindValues to write a row, and readKey
 * and readEntity to build entities from a cursor. Property ordinals serve as cursor offsets and,
 * plus one, as statement parameter indexes, so they must all change together. Entities that are
 * loaded or inserted are attached to the DaoSession kept by the two-argument constructor.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACUTE_MEDICINE".
*/
public class AcuteMedicineDao extends AbstractDao<Medicine, Long> {

    public static final String TABLENAME = "ACUTE_MEDICINE";

    /**
     * Properties of entity Medicine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property medicinecode = new Property(1, String.class, "medicinecode", false, "MEDICINECODE");
        /**
         * The Java name medicinename maps to the column MEDICNNENAME, the spelling that
         * createTable uses.
         */
        public final static Property medicinename = new Property(2, String.class, "medicinename", false, "MEDICNNENAME");
    };

    private DaoSession daoSession;


    public AcuteMedicineDao(DaoConfig config) {
        super(config);
    }
    
    public AcuteMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACUTE_MEDICINE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'MEDICINECODE' TEXT," + // 1: medicinecode
                "'MEDICNNENAME' TEXT);"); // 2: medicinename
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACUTE_MEDICINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Medicine entity) {
        // Clears the values left by the previous entity, since the compiled statement is reused.
        stmt.clearBindings();
        // ID is always bound from the entity, so the inserted row takes that value and
        // updateKeyAfterInsert copies the same rowId back.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getMedicinecode());
        stmt.bindString(3, entity.getMedicinename());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Medicine entity) {
        super.attachEntity(entity);
        // Gives the entity the session stored by the two-argument constructor; after the
        // one-argument constructor, that field is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Medicine entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        // ID is read without a null check because the column is NOT NULL, while the text columns
        // map SQL NULL to null.
        Medicine entity = new Medicine( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicinecode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // medicinename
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
