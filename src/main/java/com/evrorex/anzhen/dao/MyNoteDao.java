/*
 * Keeps one free-text note per pId in the note table. saveNote updates an existing row or inserts
 * a new one, and getNote returns null when none exists.
 */
package com.evrorex.anzhen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrorex.anzhen.db.DBHelper;

public class MyNoteDao {
	
	private DBHelper dbHelper;
	
	private static final String TABLE = "note";
	
	public MyNoteDao(Context context){
		dbHelper = new DBHelper(context);
	}
	
	public String getNote(String pId){
		String note = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE, null, " pId = ? ", new String[]{pId}, null, null, null);
		if(cursor.moveToFirst()){
			note = cursor.getString(cursor.getColumnIndex("note"));
		}
		cursor.close();
		db.close();
		return note;
	}
	
	/**
	 * 查询数据库里是否有记录，有则更新，没有,则插入
	 * @param pId
	 * @param note
	 */
	public void saveNote(String pId,String note){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The lookup cursor only decides between update and insert, so a pId is never inserted
		// twice through this method.
		Cursor cursor = db.rawQuery("SELECT * FROM note WHERE pId = ? ", new String[]{pId});
		ContentValues contentValues = new ContentValues();
		contentValues.put("pId", pId);
		contentValues.put("note", note);
		if(cursor.moveToFirst()) {
			// Updates every row matching pId, which rewrites pId with its own value.
			db.update(TABLE, contentValues, " pId = ? ", new String[]{pId});
		} else {
			db.insert(TABLE, " _id ", contentValues);
		}
		cursor.close();
		db.close();
	}
	
	public void deleteNote(String pId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, " pId = ? ", new String[]{pId});
		db.close();
	}
	
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes all rows.
		db.delete(TABLE, null, null);
		db.close();
	}
	
}
