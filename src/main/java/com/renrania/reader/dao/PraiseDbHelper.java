/*
 * Creates a praise table that links a book id to a comment id, in a database whose name and
 * version the caller supplies.
 */
package com.renrania.reader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PraiseDbHelper extends SQLiteOpenHelper {

	public PraiseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not passed on; null makes SQLite use its default cursor factory.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "
				+ "praise"
				+ "(_id integer primary key autoincrement, bookID varchar(40), commentID varchar(30));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
