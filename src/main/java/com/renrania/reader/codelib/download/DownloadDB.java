/*
 * SQLite helper for the yl_download.db file, which holds one download_info table with rows looked
 * up by gameid. Callers either pass raw SQL with bound arguments through query and execSQL or use
 * the fixed helpers. Each method opens the database itself via getReadableDatabase, so no setup is
 * needed beyond construction.
 */
package com.renrania.reader.codelib.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDB extends SQLiteOpenHelper{

	private static final String DATEBASE_NAME="yl_download.db";
	private static final int DATABASE_VERSION=1;
	private static final String TABLE_NAME="download_info";
	
	public String getFilePath(String gameid){
		String filepath=null;
		Cursor cursor = query("select * from "+TABLE_NAME +" where gameid = ?", new String[]{gameid});
		if ( cursor != null ) {
			if (cursor.moveToFirst()) {
				String filename = cursor.getString(1);
				// The path joins filepath, name and filetype with no separator, e.g. "/dl/" +
				// "book" + ".txt" gives "/dl/book.txt"; null is returned when no row matches the
				// gameid.
				filepath = cursor.getString(7)+filename+cursor.getString(8);
			}
			cursor.close();
		}
		return filepath;
	}
	
	public DownloadDB(Context context) {
		super(context, DATEBASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download_info("
				+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT NOT NULL,"
				+ "gameid TEXT NOT NULL,"
				+ "type TEXT NOT NULL,"
				+ "url TEXT,"
				+ "state TEXT,"
				+ "jindu TEXT,"
				+ "filepath TEXT NOT NULL,"
				+ "filetype TEXT"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version drops the table and recreates it empty, so every stored download row
		// is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
	
	// 查询方法
	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		return readableDatabase.rawQuery(sql, selectionArgs);
	}

	public Cursor query_desc(){
		SQLiteDatabase readableDatabase = getReadableDatabase();
		return readableDatabase.query(TABLE_NAME, null, null, null, null, null,"_id desc");
	}
	
	// 执行事务方法
	public void shiwuSQL(String[] sqls) {
		SQLiteDatabase database = getReadableDatabase();
		database.beginTransaction();
		try {
			for (int i = 0; i < sqls.length; i++) {
				database.execSQL(sqls[i]);
			}
			// Marking success only after the loop makes the statements commit together; if any one
			// throws, endTransaction rolls back all of them.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	// 删除数据
	public void delete(String table, String id) {
		String sql = "delete from " + table + " where gameid=?";
		SQLiteDatabase database = getReadableDatabase();
		database.execSQL(sql, new Object[]{id});
	}
	
	// 删除数据
	public void deleteAll(String table) {
		String sql = "delete from " + table;
		SQLiteDatabase database = getReadableDatabase();
		database.execSQL(sql);
		// Resetting the sqlite_sequence entry makes AUTOINCREMENT ids start again from 1 once the
		// table has been emptied.
		database.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[]{table});
	}
	
	public void execSQL(String sql,Object[] value){
		SQLiteDatabase database = getReadableDatabase();
		database.execSQL(sql,value);
	}
}
