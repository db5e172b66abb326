/*
 * greenDAO data access object that maps SportMeasure to the SQLite table SPORT_MEASURE. The
 * five-column order in Properties is repeated by createTable, bindValues and both readEntity
 * methods. After an insert, the base class hands the new row id to updateKeyAfterInsert.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_MEASURE".
*/
public class SportMeasureDao extends AbstractDao<SportMeasure, Long> {

    public static final String TABLENAME = "SPORT_MEASURE";

    /**
     * Properties of entity SportMeasure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used in readEntity, and each is one less than its
         * bind index in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property stepdate = new Property(1, String.class, "stepdate", false, "STEPDATE");
        public final static Property datetime = new Property(2, String.class, "datetime", false, "DATETIME");
        public final static Property stephour = new Property(3, int.class, "stephour", false, "STEPHOUR");
        public final static Property steps = new Property(4, int.class, "steps", false, "STEPS");
    };

    public SportMeasureDao(DaoConfig config) {
        super(config);
    }
    
    public SportMeasureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, IF NOT EXISTS is added, so an existing table is left alone; with false, an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STEPHOUR and STEPS are NOT NULL because the entity holds them as primitive ints. ID may
        // be NULL on insert, which lets SQLite pick the key.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_MEASURE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'STEPDATE' TEXT," + // 1: stepdate
                "'DATETIME' TEXT," + // 2: datetime
                "'STEPHOUR' INTEGER NOT NULL," + // 3: stephour
                "'STEPS' INTEGER NOT NULL);"); // 4: steps
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_MEASURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportMeasure entity) {
        // The statement can be reused, so clearing it makes each null field below bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stepdate = entity.getStepdate();
        if (stepdate != null) {
            stmt.bindString(2, stepdate);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(3, datetime);
        }
        // Both ints are always bound; for example, hour 0 with 0 steps is stored as two zeros, not
        // NULL.
        stmt.bindLong(4, entity.getStephour());
        stmt.bindLong(5, entity.getSteps());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; a NULL ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportMeasure readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the n-th constructor argument. The two NOT NULL ints are read
        // without a null check.
        SportMeasure entity = new SportMeasure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stepdate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // datetime
            cursor.getInt(offset + 3), // stephour
            cursor.getInt(offset + 4) // steps
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportMeasure entity, int offset) {
        // Mirrors the constructing readEntity on an existing instance, so any column change must
        // be made in both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepdate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStephour(cursor.getInt(offset + 3));
        entity.setSteps(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SportMeasure entity, long rowId) {
        // For example, an insert with a null id that SQLite stores as row 12 leaves the entity
        // with id 12, so later updates find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportMeasure entity) {
        // Gives null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True marks instances as changeable in place, which updateKeyAfterInsert and the filling
        // readEntity rely on.
        return true;
    }

}
