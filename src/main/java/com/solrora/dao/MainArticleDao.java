/*
 * Stores MainArticle objects in the MAIN_ARTICLE SQLite table through the greenDAO AbstractDao
 * hooks. Unlike a generated id, the key is the article's own cmsid, which is bound on every write.
 * createTable and dropTable manage the schema, bindValues writes one entity into statement
 * parameters, and readKey and the two readEntity methods read the same ten columns back. The
 * Property ordinals, the CREATE TABLE order, cursor offsets 0 to 9 and bind indexes 1 to 10 form
 * one shared layout that every method depends on.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MAIN_ARTICLE".
*/
public class MainArticleDao extends AbstractDao<MainArticle, Long> {

    public static final String TABLENAME = "MAIN_ARTICLE";

    /**
     * Properties of entity MainArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property cmsid = new Property(0, long.class, "cmsid", true, "CMSID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property contentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property readCount = new Property(4, Integer.class, "readCount", false, "READ_COUNT");
        public final static Property collectAmount = new Property(5, int.class, "collectAmount", false, "COLLECT_AMOUNT");
        public final static Property isCollection = new Property(6, int.class, "isCollection", false, "IS_COLLECTION");
        public final static Property dateTime = new Property(7, String.class, "dateTime", false, "DATE_TIME");
        public final static Property imageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property type = new Property(9, int.class, "type", false, "TYPE");
    };

    public MainArticleDao(DaoConfig config) {
        super(config);
    }
    
    public MainArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CMSID is an INTEGER PRIMARY KEY, so SQLite uses it as the row id. COLLECT_AMOUNT,
        // IS_COLLECTION and TYPE are NOT NULL, matching the entity's primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "'MAIN_ARTICLE' (" + //
                "'CMSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: cmsid
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'CONTENT_URL' TEXT," + // 3: contentUrl
                "'READ_COUNT' INTEGER," + // 4: readCount
                "'COLLECT_AMOUNT' INTEGER NOT NULL," + // 5: collectAmount
                "'IS_COLLECTION' INTEGER NOT NULL," + // 6: isCollection
                "'DATE_TIME' TEXT," + // 7: dateTime
                "'IMAGE_URL' TEXT," + // 8: imageUrl
                "'TYPE' INTEGER NOT NULL);"); // 9: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAIN_ARTICLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainArticle entity) {
        // Clears bindings left by the previous entity, so a null title or other nullable field on
        // this one is written as NULL instead of the earlier value.
        stmt.clearBindings();
        // Bound unconditionally because cmsid is a primitive long; an unset value goes in as key
        // 0.
        stmt.bindLong(1, entity.getCmsid());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        Integer readCount = entity.getReadCount();
        if (readCount != null) {
            // Among the numbers, only readCount may be skipped, which leaves READ_COUNT NULL.
            stmt.bindLong(5, readCount);
        }
        // The primitive ints are always bound, so they always satisfy the NOT NULL columns.
        stmt.bindLong(6, entity.getCollectAmount());
        stmt.bindLong(7, entity.getIsCollection());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(8, dateTime);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        stmt.bindLong(10, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL. With offset 3, the key comes
        // from column 3 and type from column 12.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MainArticle readEntity(Cursor cursor, int offset) {
        // Values are read by position and passed in constructor order. The primitive columns use
        // getInt or getLong directly, while readCount and the strings check isNull first so that
        // NULL becomes null rather than 0.
        MainArticle entity = new MainArticle( //
            cursor.getLong(offset + 0), // cmsid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // readCount
            cursor.getInt(offset + 5), // collectAmount
            cursor.getInt(offset + 6), // isCollection
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dateTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.getInt(offset + 9) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainArticle entity, int offset) {
        // Fills an existing object with the same reads, column for column, as the constructor
        // form.
        entity.setCmsid(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCollectAmount(cursor.getInt(offset + 5));
        entity.setIsCollection(cursor.getInt(offset + 6));
        entity.setDateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MainArticle entity, long rowId) {
        // Because CMSID is the row id, the rowId that SQLite reports equals the cmsid that was
        // bound, so this leaves the key unchanged; for cmsid 42 it writes 42 back.
        entity.setCmsid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MainArticle entity) {
        // A null entity gives a null key; otherwise the primitive cmsid is boxed into a Long.
        if(entity != null) {
            return entity.getCmsid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be modified, as updateKeyAfterInsert
        // does.
        return true;
    }

}
