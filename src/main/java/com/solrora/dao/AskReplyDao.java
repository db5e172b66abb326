/*
 * Maps AskReply entities to the nine-column ASK_REPLY table for greenDAO and lists the replies of
 * one AskAnswer. bindValues writes the first eight columns by Property ordinal, and both
 * readEntity methods read the same eight back, so ASK_ASWER_ID_FOR_DOCTORY stays outside the
 * entity in both directions. _queryAskAnswer_AskReplyList reuses one lazily built query and
 * returns the matching rows ordered by DATE_TIME.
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
 * DAO for table "ASK_REPLY".
*/
public class AskReplyDao extends AbstractDao<AskReply, Long> {

    public static final String TABLENAME = "ASK_REPLY";

    /**
     * Properties of entity AskReply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property dateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property usercode = new Property(3, String.class, "usercode", false, "USERCODE");
        public final static Property username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property userPhoto = new Property(6, String.class, "userPhoto", false, "USER_PHOTO");
        /**
         * Column 8, ASK_ASWER_ID_FOR_REPLY, the ask a reply belongs to; the to-many query filters
         * on it.
         */
        public final static Property askAswerIdForReply = new Property(7, Long.class, "askAswerIdForReply", false, "ASK_ASWER_ID_FOR_REPLY");
        /**
         * Column 9, ASK_ASWER_ID_FOR_DOCTORY; AskReply holds no value for it.
         */
        public final static Property askAswerIdForDoctory = new Property(8, Long.class, "askAswerIdForDoctory", false, "ASK_ASWER_ID_FOR_DOCTORY");
    };

    /**
     * Cached query for the reply list, created inside synchronized (this) on the first call and
     * reused afterwards.
     */
    private Query<AskReply> askAnswer_AskReplyListQuery;

    public AskReplyDao(DaoConfig config) {
        super(config);
    }
    
    public AskReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds 'IF NOT EXISTS ' when asked, so calling createTable on a database that already has
        // the table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nine columns are declared in ordinal order, and the readers rely on that order for
        // their cursor offsets.
        db.execSQL("CREATE TABLE " + constraint + "'ASK_REPLY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'CONTENT' TEXT," + // 2: content
                "'USERCODE' TEXT," + // 3: usercode
                "'USERNAME' TEXT," + // 4: username
                "'TYPE' TEXT," + // 5: type
                "'USER_PHOTO' TEXT," + // 6: userPhoto
                "'ASK_ASWER_ID_FOR_REPLY' INTEGER," + // 7: askAswerIdForReply
                "'ASK_ASWER_ID_FOR_DOCTORY' INTEGER);"); // 8: askAswerIdForDoctory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ASK_REPLY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AskReply entity) {
        // Removes earlier bindings. Each nullable field below is bound only when it is set, so a
        // null field must fall back to NULL rather than to the last entity's value.
        stmt.clearBindings();
        // Parameter n is the column with ordinal n-1: ID is 1, DATE_TIME is 2, and so on up to
        // ASK_ASWER_ID_FOR_REPLY at 8.
        stmt.bindLong(1, entity.getId());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(4, usercode);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(7, userPhoto);
        }
 
        // Parameter 9 is never bound, so after clearBindings every written row gets NULL for
        // ASK_ASWER_ID_FOR_DOCTORY.
        Long askAswerIdForReply = entity.getAskAswerIdForReply();
        if (askAswerIdForReply != null) {
            stmt.bindLong(8, askAswerIdForReply);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, which is the position of the ID column within the cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AskReply readEntity(Cursor cursor, int offset) {
        // Reads only offsets 0 to 7. SQL NULL becomes null for every column except ID, which is
        // NOT NULL. With offset 3, for example, CONTENT is read from cursor column 5.
        AskReply entity = new AskReply( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usercode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPhoto
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // askAswerIdForReply
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AskReply entity, int offset) {
        // Overwrites every mapped field of an existing entity, setting a field to null where the
        // row holds NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsercode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAskAswerIdForReply(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AskReply entity, long rowId) {
        // Stores the new row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AskReply entity) {
        // A null entity yields a null key instead of throwing.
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
    
    /** Internal query to resolve the "askReplyList" to-many relationship of AskAnswer. */
    public List<AskReply> _queryAskAnswer_AskReplyList(Long askAswerIdForReply) {
        // The lock makes the null check and the build one step, so concurrent first calls create a
        // single shared query.
        synchronized (this) {
            if (askAnswer_AskReplyListQuery == null) {
                QueryBuilder<AskReply> queryBuilder = queryBuilder();
                // Filters on askAswerIdForReply, and the id passed in as parameter 0 is matched
                // against that column.
                queryBuilder.where(Properties.askAswerIdForReply.eq(null));
                // Replies come back oldest first only if the DATE_TIME strings sort in time order,
                // since the column is TEXT.
                queryBuilder.orderRaw("DATE_TIME ASC");
                askAnswer_AskReplyListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so parameter 0 can be set without
        // racing other callers.
        Query<AskReply> query = askAnswer_AskReplyListQuery.forCurrentThread();
        query.setParameter(0, askAswerIdForReply);
        // Returns an empty list when no reply matches or when the id is null, because NULL never
        // equals a column value.
        return query.list();
    }

}
