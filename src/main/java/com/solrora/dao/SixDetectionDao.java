/*
 * greenDAO data access object that maps SixDetection to the SQLite table SIX_DETECTION.
 * Properties, createTable, bindValues and both readEntity methods share one five-column order. The
 * key is a primitive long, so it is always written from the entity and is never read back as null.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SIX_DETECTION".
*/
public class SixDetectionDao extends AbstractDao<SixDetection, Long> {

    public static final String TABLENAME = "SIX_DETECTION";

    /**
     * Properties of entity SixDetection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Declared as long.class because the entity field is primitive. Ordinal 0 is cursor offset
         * 0 and bind index 1.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property datetime = new Property(1, String.class, "datetime", false, "DATETIME");
        public final static Property year = new Property(2, String.class, "year", false, "YEAR");
        public final static Property steps = new Property(3, int.class, "steps", false, "STEPS");
        public final static Property meters = new Property(4, String.class, "meters", false, "METERS");
    };

    public SixDetectionDao(DaoConfig config) {
        super(config);
    }
    
    public SixDetectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY NOT NULL, so each insert carries the entity's own id. Two
        // inserts that both keep the default id 0 clash on the key.
        db.execSQL("CREATE TABLE " + constraint + "'SIX_DETECTION' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATETIME' TEXT," + // 1: datetime
                "'YEAR' TEXT," + // 2: year
                "'STEPS' INTEGER NOT NULL," + // 3: steps
                "'METERS' TEXT);"); // 4: meters
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SIX_DETECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SixDetection entity) {
        // Clearing first keeps a previously bound entity's values out of the columns skipped
        // below, which then bind as NULL.
        stmt.clearBindings();
        // Always bound, even while still 0, because the field cannot be null.
        stmt.bindLong(1, entity.getId());
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(2, datetime);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }
        stmt.bindLong(4, entity.getSteps());
 
        String meters = entity.getMeters();
        if (meters != null) {
            stmt.bindString(5, meters);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read with no null check, since the ID column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SixDetection readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset + 0 to offset + 4. steps is read without a null
        // check because its column is NOT NULL.
        SixDetection entity = new SixDetection( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // year
            cursor.getInt(offset + 3), // steps
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // meters
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SixDetection entity, int offset) {
        // Applies the same column mapping as the constructing readEntity to an existing instance.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSteps(cursor.getInt(offset + 3));
        entity.setMeters(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SixDetection entity, long rowId) {
        // Stores the row id from the insert in the entity. Because ID is the integer primary key,
        // a preset id comes back unchanged; for example, id 7 stays 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SixDetection entity) {
        // Boxes the primitive id; only a null entity yields null.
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
