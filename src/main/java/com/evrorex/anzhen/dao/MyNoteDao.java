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
	
	public String getNote(String eId){
		String note = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE, null, " pId = ? ", new String[]{eId}, null, null, null);
		if(cursor.moveToFirst()){
			note = cursor.getString(cursor.getColumnIndex("note"));
		}
		cursor.close();
		db.close();
		return note;
	}
	
	/**
	 * 查询数据库里是否有记录，有则更新，没有,则插入
	 * @param eId
	 * @param note
	 */
	public void saveNote(String eId,String note){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM note WHERE pId = ? ", new String[]{eId});
		ContentValues contentValues = new ContentValues();
		contentValues.put("pId", eId);
		contentValues.put("note", note);
		if(cursor.moveToFirst()) {
			db.update(TABLE, contentValues, " pId = ? ", new String[]{eId});
		} else {
			db.insert(TABLE, " _id ", contentValues);
		}
		cursor.close();
		db.close();
	}
	
	public void deleteNote(String eId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, " pId = ? ", new String[]{eId});
		db.close();
	}
	
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}
	
}
