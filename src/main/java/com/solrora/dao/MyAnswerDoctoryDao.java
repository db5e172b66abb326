/*
 * greenDAO data-access object that maps MyAnswerDoctory to the six-column MY_ANSWER_DOCTORY table.
 * createTable and dropTable issue the DDL; bindValues writes an entity into a prepared statement
 * and the readEntity methods rebuild one from a cursor, both by the column positions listed in
 * Properties. It also answers the to-many lookup MyAskAnswer uses: all rows whose
 * ASK_ASWER_ID_FOR_DOCTORY equals a question id, sorted by DATE_TIME, through one cached query.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "MY_ANSWER_DOCTORY".
*/
public class MyAnswerDoctoryDao extends AbstractDao<MyAnswerDoctory, Long> {

    public static final String TABLENAME = "MY_ANSWER_DOCTORY";

    /**
     * Properties of entity MyAnswerDoctory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal; bindValues uses ordinal plus one
         * because SQLite bind indexes start at 1, while readEntity uses ordinal plus the cursor
         * offset.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property dateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property usercode = new Property(2, String.class, "usercode", false, "USERCODE");
        public final static Property username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property userPhoto = new Property(4, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property askAswerIdForDoctory = new Property(5, Long.class, "askAswerIdForDoctory", false, "ASK_ASWER_ID_FOR_DOCTORY");
    };

    /**
     * Built lazily on the first relation lookup and then reused for every later one; its creation
     * is guarded by synchronized(this).
     */
    private Query<MyAnswerDoctory> myAskAnswer_AnswerDoctoryListQuery;

    public MyAnswerDoctoryDao(DaoConfig config) {
        super(config);
    }
    
    public MyAnswerDoctoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_ANSWER_DOCTORY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'USERCODE' TEXT," + // 2: usercode
                "'USERNAME' TEXT," + // 3: username
                "'USER_PHOTO' TEXT," + // 4: userPhoto
                "'ASK_ASWER_ID_FOR_DOCTORY' INTEGER);"); // 5: askAswerIdForDoctory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ANSWER_DOCTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAnswerDoctory entity) {
        // The compiled statement is reused between rows, so old bindings are cleared first; any
        // nullable field skipped below then goes in as NULL instead of the previous entity's
        // value. Example: an entity with userPhoto null leaves index 5 unbound, so USER_PHOTO is
        // stored as NULL.
        stmt.clearBindings();
        // id is a primitive, so it is always bound; an entity whose id was never set is written
        // with 0.
        stmt.bindLong(1, entity.getId());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(3, usercode);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(5, userPhoto);
        }
 
        Long askAswerIdForDoctory = entity.getAskAswerIdForDoctory();
        if (askAswerIdForDoctory != null) {
            stmt.bindLong(6, askAswerIdForDoctory);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first entity column at offset; the offset lets the entity's
        // columns start later in a joined cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAnswerDoctory readEntity(Cursor cursor, int offset) {
        // Columns are read in the order createTable declares them; each nullable column is checked
        // with isNull first, so a NULL owner id comes back as null rather than whatever getLong
        // yields for NULL.
        MyAnswerDoctory entity = new MyAnswerDoctory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usercode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPhoto
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // askAswerIdForDoctory
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAnswerDoctory entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form above, overwriting every field, nulls included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsercode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAskAswerIdForDoctory(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAnswerDoctory entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so the object's id matches its
        // stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyAnswerDoctory entity) {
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
    
    /** Internal query to resolve the "answerDoctoryList" to-many relationship of MyAskAnswer. */
    public List<MyAnswerDoctory> _queryMyAskAnswer_AnswerDoctoryList(Long askAswerIdForDoctory) {
        synchronized (this) {
            if (myAskAnswer_AnswerDoctoryListQuery == null) {
                QueryBuilder<MyAnswerDoctory> queryBuilder = queryBuilder();
                // eq(null) puts a placeholder parameter in the WHERE clause; setParameter(0, ...)
                // below fills it on each call, so one built query serves every question id.
                queryBuilder.where(Properties.askAswerIdForDoctory.eq(null));
                // DATE_TIME is a TEXT column, so rows come back in string order of the stored
                // date-times.
                queryBuilder.orderRaw("DATE_TIME ASC");
                myAskAnswer_AnswerDoctoryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot change another thread's pending lookup.
        Query<MyAnswerDoctory> query = myAskAnswer_AnswerDoctoryListQuery.forCurrentThread();
        query.setParameter(0, askAswerIdForDoctory);
        return query.list();
    }

}
