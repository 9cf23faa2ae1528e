/*
 * Opens the surfingReader.db database at schema version 8 and defines its bookmarks table, which
 * records each bookmark's book, chapter, word position, owner, status and logo URL. A fresh
 * install creates the table in onCreate. onUpgrade chooses its steps by the target version: older
 * stores drop and recreate the table, which discards saved bookmarks, while a version 7 store only
 * gains the logo_url column.
 */
package com.renrania.reader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "surfingReader.db";
	private static final int DATABASE_VERSION1 = 1;

	private static final int DATABASE_VERSION5 = 5;

	private static final int DATABASE_VERSION6 = 6;

	private static final int DATABASE_VERSION7 = 7;
	private static final int DATABASE_VERSION8 = 8;

	public DBHelper(Context context) {
		// The constructor always asks for version 8, so only the DATABASE_VERSION8 branch of
		// onUpgrade runs for databases opened through this class.
		super(context, DATABASE_NAME, null, DATABASE_VERSION8);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bookmarks表，用来记录用户添加的书签
		db.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50),"
				+ " status INTEGER, logo_url VARCHAR(50) );");
	}

	private void dealDatabaseFor2(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Branches on the target version, not the old one; a target with no case does nothing.
		switch (newVersion) {
		case DATABASE_VERSION7:
			if (oldVersion < DATABASE_VERSION6) {
				dealDatabaseFor2(db);
			}
			db.execSQL("DROP TABLE IF EXISTS bookmarks");
			db
					.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50),"
							+ " status INTEGER, logo_url VARCHAR(50) );");
			break;
		case DATABASE_VERSION8:
			// Stores at version 1 through 6 get a new table because they predate the schema that
			// the ALTER below assumes.
			if (oldVersion < DATABASE_VERSION7) {
				if (oldVersion < DATABASE_VERSION6) {
					dealDatabaseFor2(db);
				}
				db.execSQL("DROP TABLE IF EXISTS bookmarks");
				db
						.execSQL("create table bookmarks (_id integer primary key autoincrement, name VARCHAR(50), type INTEGER, content_info_id VARCHAR(50), content_info_name VARCHAR(50), content_info_type VARCHAR(2), author VARCHAR(50), chapter_id INTEGER, chapter_name VARCHAR(50), word_index INTEGER, bookmark_id_server VARCHAR(50), user_id VARCHAR(50), create_time VARCHAR(50),"
								+ " status INTEGER, logo_url VARCHAR(50) );");
			} else {
				// From version 7 only logo_url is missing, so it is added and existing bookmark
				// rows are kept with a null logo_url.
				db
						.execSQL("alter table bookmarks ADD COLUMN logo_url VARCHAR(50) DEFAULT null");
			}
			break;
		}

	}
}
