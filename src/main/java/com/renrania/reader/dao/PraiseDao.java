/*
 * Keeps, in SQLite, which comments the user has praised for each book. One shared instance holds a
 * PraiseDbHelper; each call opens the database through it and runs a single insert, query or
 * delete.
 */
package com.renrania.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 记录用户点过赞的评论, 数据存在PraiseDbHelper建的praise表里.
 */
public class PraiseDao {

	private static final String DB_NAME = "praise.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "praise";

	private static PraiseDao sInstance;
	private PraiseDbHelper helper;

	private PraiseDao(Context context) {
		helper = new PraiseDbHelper(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 共用一个实例, 只保存application context
	 */
	public static synchronized PraiseDao getInstance(Context context) {
		if (sInstance == null) {
			// Keeping only the application context means the shared instance does not hold on to
			// the calling Activity.
			sInstance = new PraiseDao(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * 记录一次点赞
	 */
	public void addPraise(String bookID, String commentID) {
		ContentValues values = new ContentValues();
		values.put("bookID", bookID);
		values.put("commentID", commentID);
		helper.getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 一本书下点过赞的所有评论id, 没有时为空列表
	 */
	public ArrayList<String> getAllCommentID(String bookID) {
		ArrayList<String> ids = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, new String[] { "commentID" }, "bookID = ?", new String[] { bookID }, null,
				null, null);
		// Each matching row contributes its commentID; with no rows the list is empty, not null.
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		// The cursor is closed before returning so the database resources are released.
		c.close();
		return ids;
	}

	/**
	 * 清空所有点赞记录
	 */
	public void deleteDb() {
		// A null where clause deletes every row for every book but keeps the table.
		helper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
