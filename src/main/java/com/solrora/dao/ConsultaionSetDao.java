/*
 * Maps ConsultaionSet objects to the CONSULTAION_SET SQLite table through the hooks that the
 * greenDAO base class AbstractDao calls. createTable and dropTable manage the schema, and
 * bindValues turns an entity into statement parameters for writes. readEntity and readKey rebuild
 * objects from a cursor, and updateKeyAfterInsert copies the new row id into the entity. These
 * methods share one column layout: the Property ordinals, the CREATE TABLE order, cursor offsets 0
 * to 5 and bind indexes 1 to 6 must stay aligned, so a new column has to be added at the same
 * position in each.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONSULTAION_SET".
*/
public class ConsultaionSetDao extends AbstractDao<ConsultaionSet, Long> {

    public static final String TABLENAME = "CONSULTAION_SET";

    /**
     * Properties of entity ConsultaionSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property visitDateTime = new Property(1, String.class, "visitDateTime", false, "VISIT_DATE_TIME");
        public final static Property startRemindTime = new Property(2, Integer.class, "startRemindTime", false, "START_REMIND_TIME");
        public final static Property interval = new Property(3, String.class, "interval", false, "INTERVAL");
        public final static Property remindTime = new Property(4, String.class, "remindTime", false, "REMIND_TIME");
        public final static Property userId = new Property(5, String.class, "userId", false, "USER_ID");
    };

    public ConsultaionSetDao(DaoConfig config) {
        super(config);
    }
    
    public ConsultaionSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so an insert
        // with no ID bound is given a new id.
        db.execSQL("CREATE TABLE " + constraint + "'CONSULTAION_SET' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'VISIT_DATE_TIME' TEXT," + // 1: visitDateTime
                "'START_REMIND_TIME' INTEGER," + // 2: startRemindTime
                "'INTERVAL' TEXT," + // 3: interval
                "'REMIND_TIME' TEXT," + // 4: remindTime
                "'USER_ID' TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSULTAION_SET'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConsultaionSet entity) {
        // Clears values left on a reused statement by the previous entity, so a field that is null
        // here is simply not bound and goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String visitDateTime = entity.getVisitDateTime();
        if (visitDateTime != null) {
            stmt.bindString(2, visitDateTime);
        }
 
        Integer startRemindTime = entity.getStartRemindTime();
        if (startRemindTime != null) {
            // The Integer is widened to long for binding; for example, 5 is stored as 5 in
            // START_REMIND_TIME.
            stmt.bindLong(3, startRemindTime);
        }
 
        String interval = entity.getInterval();
        if (interval != null) {
            stmt.bindString(4, interval);
        }
 
        String remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindString(5, remindTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row: with offset 0 the key is
        // column 0, and a NULL ID gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConsultaionSet readEntity(Cursor cursor, int offset) {
        ConsultaionSet entity = new ConsultaionSet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // visitDateTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // startRemindTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // interval
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remindTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsultaionSet entity, int offset) {
        // Refills an existing object in place, using the same column reads as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVisitDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartRemindTime(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInterval(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemindTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConsultaionSet entity, long rowId) {
        // Stores the row id that SQLite assigned, so after an insert the caller's object carries
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConsultaionSet entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that entities of this type may be changed, which matches
        // updateKeyAfterInsert writing into them.
        return true;
    }

}
