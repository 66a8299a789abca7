/*
 * Stores the user entries in the users table and reads them back. The list insert opens the
 * database once and inserts the rows one by one before closing, while the other methods open, run
 * one statement and close. Only the list insert writes present; ContentValues stores the boolean
 * as 1 or 0, which queryAll turns back into a boolean.
 */
package com.evrorex.anzhen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.anzhen.db.DBHelper;
import com.evrorex.anzhen.domain.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
	
	private DBHelper dbHelper;
	private static final String table = "users";
	
	public UserInfoDao(Context context){
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Leaves the present column unset for this row.
	 */
	public void insertUser(UserEntity info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pId", info.pId);
		values.put("uId", info.uId);
		values.put("name", info.name);
		values.put("sex", info.sex);
		values.put("birthday", info.birthday);
		db.insert(table, "_id", values);
		db.close();
	}
	
	/**
	 * Each row is inserted separately without a transaction, so a failure partway leaves the
	 * earlier rows stored.
	 */
	public void insertUser(List<UserEntity> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int length = list.size();
		for(int i=0; i<length; i++){
			UserEntity info = list.get(i);
			ContentValues values = new ContentValues();
			values.put("pId", info.pId);
			values.put("uId", info.uId);
			values.put("name", info.name);
			values.put("sex", info.sex);
			values.put("birthday", info.birthday);
			values.put("present", info.present);
			db.insert(table, "_id", values);
		}
		db.close();
	}
	
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "", null);
		db.close();
	}
	
	/**
	 * 通过uId删除用户
	 */
	public void deleteById(int uId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = " uId = ? ";
		// The int is turned into a string to bind against the uId column.
		String[] whereArgs = new String[]{String.valueOf(uId)};
		db.delete(table, whereClause, whereArgs);
		db.close();
	}
	
	public List<UserEntity> queryAll(){
		List<UserEntity> list = new ArrayList<UserEntity>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			UserEntity info = new UserEntity();
			info.pId = cursor.getString(cursor.getColumnIndex("pId"));
			info.uId = cursor.getString(cursor.getColumnIndex("uId"));
			info.name = cursor.getString(cursor.getColumnIndex("name"));
			info.sex = cursor.getString(cursor.getColumnIndex("sex"));
			// Only "1" maps to true; 0 or a missing value gives false.
			info.present = "1".equals(cursor.getString(cursor.getColumnIndex("present")));
			info.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
}
