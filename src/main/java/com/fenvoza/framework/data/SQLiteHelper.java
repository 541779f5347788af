/*
 * Opens SQLite database handles through one shared instance, holding a lock while each handle is
 * opened. If the protected helper field is set, the request goes to that SQLiteOpenHelper.
 * Otherwise the health.db file under the app's database directory is opened directly.
 */
package com.fenvoza.framework.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvoza.healthcommunication.app.Constant;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SQLiteHelper {
	private static SQLiteHelper instance;
	private Lock lock = new ReentrantLock();

	protected SQLiteOpenHelper helper;

	public static SQLiteHelper getInstance() {
		if (instance == null) {
			instance = new SQLiteHelper();
		}
		return instance;
	}

	/**
	 * The lock covers only the open call, not later use of the returned handle. Without a helper,
	 * read requests open with OPEN_READONLY, and write requests add NO_LOCALIZED_COLLATORS.
	 */
	public SQLiteDatabase getDatabase(boolean canWrite) {
		SQLiteDatabase db;
		lock.lock();
		try {
			if(helper != null){
				if (canWrite) {
					db = helper.getWritableDatabase();
				} else {
					db = helper.getReadableDatabase();
				}
			}else{
				String dbPath = Constant.APP_DB_PATH + "health.db";
				if(canWrite){
					db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}else{
					db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
				}
			}
		} finally {
			lock.unlock();
		}
		return db;
	}

}
