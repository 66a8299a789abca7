/*
 * Stores the login account in the account table, one row per call to insertAccount, and reads it
 * back by name or in full. Each method opens the database, does its single operation and closes
 * it, so no connection is held between calls.
 */
package com.evrorex.anzhen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.anzhen.db.DBHelper;
import com.evrorex.anzhen.domain.AccountEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

	private DBHelper dbHelper;
	
	private static final String table = "account";
	
	public AccountDao(Context context){
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Runs a delete on the table before inserting the new row.
	 */
	public void insertAccount(AccountEntity entity){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "", null);
		ContentValues cv = new ContentValues();
		cv.put("pId", entity.pId);
		cv.put("name", entity.name);
		cv.put("password", entity.password);
		cv.put("type", entity.type);
		// The null-column hack is only used for empty values, and four columns are always put
		// here.
		db.insert(table, " _id ", cv);
		db.close();
	}
	
	/**
	 * Returns an empty string, not null, when no row has this name; with duplicate names the first
	 * row found wins.
	 */
	public String queryPsw(String loginEmail){
		String password = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(table, new String[]{"password"}, " name = ? ", new String[]{loginEmail}, null, null, null);
		if(cursor.moveToFirst()){
			password = cursor.getString(cursor.getColumnIndex("password"));
		}
		cursor.close();
		db.close();
		return password;
	}
	
	public void deleteByEmail(String loginEmail){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, " name = ? ", new String[]{loginEmail});
		db.close();
	}
	
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "", null);
		db.close();
	}
	
	/**
	 * Returns an empty list when the table has no rows; rows come back in table order.
	 */
	public List<AccountEntity> queryAll(){
		List<AccountEntity> list = new ArrayList<AccountEntity>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			AccountEntity info = new AccountEntity();
			info.pId = cursor.getString(cursor.getColumnIndex("pId"));
			info.name = cursor.getString(cursor.getColumnIndex("name"));
			info.password = cursor.getString(cursor.getColumnIndex("password"));
			info.type = cursor.getString(cursor.getColumnIndex("type"));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

}
