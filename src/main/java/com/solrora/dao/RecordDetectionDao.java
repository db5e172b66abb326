/*
 * greenDAO data access object that maps RecordDetection to the SQLite table RECORD_DETECTION.
 * createTable and dropTable manage the schema, and bindValues copies an entity into a prepared
 * statement. readKey and both readEntity methods rebuild a key or an entity from a cursor row. The
 * nine columns keep one order across Properties, the CREATE statement, the bind indices and the
 * cursor offsets. After an insert, the base class passes the new row id to updateKeyAfterInsert.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECORD_DETECTION".
*/
public class RecordDetectionDao extends AbstractDao<RecordDetection, Long> {

    /**
     * The CREATE and DROP strings repeat this name literally, so renaming the table means changing
     * all three places.
     */
    public static final String TABLENAME = "RECORD_DETECTION";

    /**
     * Properties of entity RecordDetection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. It equals the cursor offset used in
         * readEntity and is one less than the 1-based bind index in bindValues, so id is ordinal 0
         * and bind index 1.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property datetime = new Property(1, String.class, "datetime", false, "DATETIME");
        public final static Property year = new Property(2, String.class, "year", false, "YEAR");
        public final static Property score = new Property(3, int.class, "score", false, "SCORE");
        public final static Property resulttitle = new Property(4, String.class, "resulttitle", false, "RESULTTITLE");
        public final static Property resultdesc = new Property(5, String.class, "resultdesc", false, "RESULTDESC");
        public final static Property usercode = new Property(6, String.class, "usercode", false, "USERCODE");
        public final static Property checktype = new Property(7, int.class, "checktype", false, "CHECKTYPE");
        public final static Property userId = new Property(8, String.class, "userId", false, "USER_ID");
    };

    public RecordDetectionDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDetectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the SQL reads CREATE TABLE IF NOT EXISTS 'RECORD_DETECTION' and an existing
        // table is left alone. With false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without NOT NULL, so inserting a NULL id lets SQLite pick the
        // next row id. SCORE and CHECKTYPE are NOT NULL because the entity holds them as primitive
        // ints.
        db.execSQL("CREATE TABLE " + constraint + "'RECORD_DETECTION' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DATETIME' TEXT," + // 1: datetime
                "'YEAR' TEXT," + // 2: year
                "'SCORE' INTEGER NOT NULL," + // 3: score
                "'RESULTTITLE' TEXT," + // 4: resulttitle
                "'RESULTDESC' TEXT," + // 5: resultdesc
                "'USERCODE' TEXT," + // 6: usercode
                "'CHECKTYPE' INTEGER NOT NULL," + // 7: checktype
                "'USER_ID' TEXT);"); // 8: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD_DETECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecordDetection entity) {
        // The statement can be reused across entities. Clearing first makes every field skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert sends NULL and SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(2, datetime);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }
        stmt.bindLong(4, entity.getScore());
 
        String resulttitle = entity.getResulttitle();
        if (resulttitle != null) {
            stmt.bindString(5, resulttitle);
        }
 
        String resultdesc = entity.getResultdesc();
        if (resultdesc != null) {
            stmt.bindString(6, resultdesc);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(7, usercode);
        }
        stmt.bindLong(8, entity.getChecktype());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, 0 for a plain query; a NULL ID
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecordDetection readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 8 in constructor parameter order. The two int
        // columns are read without a null check because the table declares them NOT NULL.
        RecordDetection entity = new RecordDetection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // year
            cursor.getInt(offset + 3), // score
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // resulttitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resultdesc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // usercode
            cursor.getInt(offset + 7), // checktype
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordDetection entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructing readEntity,
        // so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setScore(cursor.getInt(offset + 3));
        entity.setResulttitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResultdesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsercode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChecktype(cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecordDetection entity, long rowId) {
        // For example, if the insert returned row id 42, the entity's id becomes 42 and 42 is
        // returned as its key, so a later update or delete of this object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecordDetection entity) {
        // Gives null both for a null entity and for an entity whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the base class that instances can be changed in place, as
        // updateKeyAfterInsert and the filling readEntity do.
        return true;
    }

}
