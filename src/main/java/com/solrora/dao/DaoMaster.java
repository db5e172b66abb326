/*
 * Ties the app's greenDAO tables together. createAllTables and dropAllTables run each DAO's static
 * DDL. The constructor registers the same DAO classes so that AbstractDaoMaster builds a DaoConfig
 * for each in daoConfigMap, which newSession hands to a DaoSession. The open helpers drive table
 * creation from SQLiteOpenHelper's lifecycle: onCreate builds every table, and DevOpenHelper's
 * onUpgrade wipes and rebuilds them. A new table must be added to the create list, the drop list
 * and the registration list.
 */
package com.solrora.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to AbstractDaoMaster and to SQLiteOpenHelper. Raising it, e.g. from 4 to 5,
	 * makes SQLiteOpenHelper call onUpgrade on a database stored at the older version.
	 */
	public static final int SCHEMA_VERSION = 4;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists false, execSQL throws as soon as a table already exists, so the tables
		// after it are not created.
		MainArticleDao.createTable(db, ifNotExists);
		MyMessageDao.createTable(db, ifNotExists);
		MyCollectDao.createTable(db, ifNotExists);
		MyPublishedDao.createTable(db, ifNotExists);
		MyPublishedCommentDao.createTable(db, ifNotExists);
		MyPublishedPraiseDao.createTable(db, ifNotExists);
		MyAskAnswerDao.createTable(db, ifNotExists);
		MyAnswerDoctoryDao.createTable(db, ifNotExists);
		MyAskReplyDao.createTable(db, ifNotExists);
		MyTakeMedicineDao.createTable(db, ifNotExists);
		ConsultaionSetDao.createTable(db, ifNotExists);
		UseMedicineSetDao.createTable(db, ifNotExists);
		UseMedicineStateDao.createTable(db, ifNotExists);
		CircleFoundDao.createTable(db, ifNotExists);
		CircleCommentDao.createTable(db, ifNotExists);
		CirclePraiseDao.createTable(db, ifNotExists);
		AskAnswerDao.createTable(db, ifNotExists);
		AnswerDoctoryDao.createTable(db, ifNotExists);
		AskReplyDao.createTable(db, ifNotExists);
		DoctorDao.createTable(db, ifNotExists);
		RecordAttackDao.createTable(db, ifNotExists);
		RecordDetectionDao.createTable(db, ifNotExists);
		SixDetectionDao.createTable(db, ifNotExists);
		SportMeasureDao.createTable(db, ifNotExists);
		ControlMedicineDao.createTable(db, ifNotExists);
		AcuteMedicineDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true, the drop succeeds even when some tables were never created.
		MainArticleDao.dropTable(db, ifExists);
		MyMessageDao.dropTable(db, ifExists);
		MyCollectDao.dropTable(db, ifExists);
		MyPublishedDao.dropTable(db, ifExists);
		MyPublishedCommentDao.dropTable(db, ifExists);
		MyPublishedPraiseDao.dropTable(db, ifExists);
		MyAskAnswerDao.dropTable(db, ifExists);
		MyAnswerDoctoryDao.dropTable(db, ifExists);
		MyAskReplyDao.dropTable(db, ifExists);
		MyTakeMedicineDao.dropTable(db, ifExists);
		ConsultaionSetDao.dropTable(db, ifExists);
		UseMedicineSetDao.dropTable(db, ifExists);
		UseMedicineStateDao.dropTable(db, ifExists);
		CircleFoundDao.dropTable(db, ifExists);
		CircleCommentDao.dropTable(db, ifExists);
		CirclePraiseDao.dropTable(db, ifExists);
		AskAnswerDao.dropTable(db, ifExists);
		AnswerDoctoryDao.dropTable(db, ifExists);
		AskReplyDao.dropTable(db, ifExists);
		DoctorDao.dropTable(db, ifExists);
		RecordAttackDao.dropTable(db, ifExists);
		RecordDetectionDao.dropTable(db, ifExists);
		SixDetectionDao.dropTable(db, ifExists);
		SportMeasureDao.dropTable(db, ifExists);
		AcuteMedicineDao.dropTable(db, ifExists);
		ControlMedicineDao.dropTable(db, ifExists);

	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Each registered class gets its own DaoConfig; a DAO left out here has no entry in
		// daoConfigMap.
		registerDaoClass(MainArticleDao.class);
		registerDaoClass(MyMessageDao.class);
		registerDaoClass(MyCollectDao.class);
		registerDaoClass(MyPublishedDao.class);
		registerDaoClass(MyPublishedCommentDao.class);
		registerDaoClass(MyPublishedPraiseDao.class);
		registerDaoClass(MyAskAnswerDao.class);
		registerDaoClass(MyAnswerDoctoryDao.class);
		registerDaoClass(MyAskReplyDao.class);
		registerDaoClass(MyTakeMedicineDao.class);
		registerDaoClass(ConsultaionSetDao.class);
		registerDaoClass(UseMedicineSetDao.class);
		registerDaoClass(UseMedicineStateDao.class);
		registerDaoClass(CircleFoundDao.class);
		registerDaoClass(CircleCommentDao.class);
		registerDaoClass(CirclePraiseDao.class);
		registerDaoClass(AskAnswerDao.class);
		registerDaoClass(AnswerDoctoryDao.class);
		registerDaoClass(AskReplyDao.class);
		registerDaoClass(DoctorDao.class);
		registerDaoClass(RecordAttackDao.class);
		registerDaoClass(RecordDetectionDao.class);
		registerDaoClass(SixDetectionDao.class);
		registerDaoClass(SportMeasureDao.class);
		registerDaoClass(ControlMedicineDao.class);
		registerDaoClass(AcuteMedicineDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Defaults to IdentityScopeType.Session, so an entity loaded twice by the same key within
		// one session comes back as the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in
	 * {@link #onCreate(SQLiteDatabase)}.
	 */
	public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
		/**
		 * Left abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so a
		 * subclass must supply it.
		 */
		public BaseOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version "
					+ SCHEMA_VERSION);
			// SQLiteOpenHelper calls onCreate only when the database is first created, so no table
			// can exist yet and ifNotExists is false.
			createAllTables(db, false);
		}
	}

	/**
	 * WARNING: Drops all tables on upgrade!
	 */
	public static class DevOpenHelper extends BaseOpenHelper {
		public DevOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion
					+ " to " + newVersion + " by dropping all tables");
			// IF EXISTS is used because the old schema may lack some of today's tables; every row
			// in every table is lost.
			dropAllTables(db, true);
			// Rebuilds the tables at the new version by reusing BaseOpenHelper's onCreate.
			onCreate(db);
		}
	}

}
