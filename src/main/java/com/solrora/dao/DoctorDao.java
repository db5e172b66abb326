/*
 * Maps Doctor entities to the DOCTOR table through greenDAO's AbstractDao. The base class compiles
 * statements and runs queries, and calls back here to do the mapping: bindValues fills a
 * statement, readKey and readEntity turn cursor columns into a key or a Doctor, and
 * updateKeyAfterInsert copies the new row id back. The table has one long primary key followed by
 * nine nullable text columns. The Properties ordinals, the column list in createTable, the bind
 * indexes and the cursor indexes must stay in the same order.
 */
package com.solrora.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DOCTOR".
*/
public class DoctorDao extends AbstractDao<Doctor, Long> {

    /**
     * createTable and dropTable repeat the name as literals, so renaming the table needs all three
     * changed.
     */
    public static final String TABLENAME = "DOCTOR";

    /**
     * Properties of entity Doctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor index offset + n and bound at n + 1, because SQLite
         * statement parameters count from 1; e.g. userPhoto, ordinal 9, is bound at 10.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property userCode = new Property(1, String.class, "usercode", false, "USERCODE");
        public final static Property userName = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property nickName = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property department = new Property(6, String.class, "department", false, "DEPARTMENT");
        public final static Property title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property introduction = new Property(8, String.class, "introduction", false, "INTRODUCTION");
        /**
         * The column here is USER_PHOTO and the property name keeps its camel case, while every
         * other column is the upper-cased property name.
         */
        public final static Property userPhoto = new Property(9, String.class, "userPhoto", false, "USER_PHOTO");
    };


    public DoctorDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Unlike ControlMedicineDao, no session is stored and attachEntity is not overridden, so this
     * class hands no session to Doctor entities.
     */
    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY, so SQLite uses it as the row id; every other column allows
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'USERCODE' TEXT," + // 1: userCode
                "'USERNAME' TEXT," + // 2: userName
                "'NICKNAME' TEXT," + // 3: nickName
                "'MOBILE' TEXT," + // 4: mobile
                "'SEX' TEXT," + // 5: sex
                "'DEPARTMENT' TEXT," + // 6: department
                "'TITLE' TEXT," + // 7: title
                "'INTRODUCTION' TEXT," + // 8: introduction
                "'USER_PHOTO' TEXT);"); // 9: userPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Doctor entity) {
        // The compiled statement is reused; clearing first leaves each null field below unbound,
        // so it is inserted as NULL rather than as the last entity's value.
        stmt.clearBindings();
        // The id is bound unconditionally, so the row gets the entity's own id, and an id already
        // in the table conflicts with the primary key.
        stmt.bindLong(1, entity.getId());
 
        String userCode = entity.getUsercode();
        if (userCode != null) {
            stmt.bindString(2, userCode);
        }
 
        String userName = entity.getUsername();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String nickName = entity.getNickname();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(7, department);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(9, introduction);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(10, userPhoto);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns only the ID column at offset, boxed as a Long; the other columns are not read.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull, so a NULL column becomes a null field; e.g.
        // with offset 0 and a NULL MOBILE, index 4 yields a null mobile.
        Doctor entity = new Doctor(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // department
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // introduction
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userPhoto
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        // Overwrites every field of an existing Doctor, the id included, from the same column
        // positions the constructor path uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUsercode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDepartment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntroduction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Doctor entity, long rowId) {
        // Because ID is the row id, rowId equals the stored ID, so the entity ends up holding the
        // value that is in the table.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Doctor entity) {
        // A null entity gives a null key instead of throwing.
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
