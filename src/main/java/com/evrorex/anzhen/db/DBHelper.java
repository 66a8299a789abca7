/*
 * SQLiteOpenHelper for the local database. The first open runs onCreate, which makes three tables
 * keyed by an autoincrement _id, and opening with a higher VERSION runs onUpgrade.
 */
package com.evrorex.anzhen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：记住的账号(account)、我的笔记(note)、用户列表(users)
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "anzhen.db";
	/**
	 * Raising this number makes onUpgrade run once on existing installs.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS account (_id INTEGER PRIMARY KEY AUTOINCREMENT, pId TEXT, name TEXT, password TEXT, type TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS note (_id INTEGER PRIMARY KEY AUTOINCREMENT, pId TEXT, note TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS users (_id INTEGER PRIMARY KEY AUTOINCREMENT, pId TEXT, uId TEXT, name TEXT, sex TEXT, birthday TEXT, present TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade drops all three tables and recreates them empty, so every stored row is lost
		// on a version change.
		db.execSQL("DROP TABLE IF EXISTS account");
		db.execSQL("DROP TABLE IF EXISTS note");
		db.execSQL("DROP TABLE IF EXISTS users");
		onCreate(db);
	}
}
