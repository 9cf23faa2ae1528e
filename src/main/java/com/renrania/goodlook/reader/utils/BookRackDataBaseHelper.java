/*
 * Keeps the bookshelf in one SQLite table reached through a single shared helper. The small
 * methods build statements with bound arguments and go through execSQL and query, which open the
 * database for writing or reading on each call. shiwuSQL runs raw statements as one transaction.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrania.reader.codelib.utils.TimeUtil;

/**
 * 书架数据库. 表goodlook_reader_shujia每本书一行, 列的顺序:
 * _id, name, bookid, iconpath, mark, chapternum, author, state, changetime, last, cmbookid, sync, source.
 * mark(第4列)是书签的json, last是"章节id#位置#章节名", sync为"0"时还没同步到服务器.
 */
public class BookRackDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "goodlook_reader_shujia.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "goodlook_reader_shujia";

	/**
	 * Created on the first getInstance call under the class lock and kept for the life of the
	 * process.
	 */
	private static BookRackDataBaseHelper sInstance;

	private BookRackDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 共用一个实例, 只保存application context
	 */
	public static synchronized BookRackDataBaseHelper getInstance(Context context) {
		if (sInstance == null) {
			// The application context outlives whichever activity happens to ask first.
			sInstance = new BookRackDataBaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ "(_id integer primary key autoincrement, name varchar(100), bookid varchar(40), iconpath varchar(200),"
				+ " mark text, chapternum varchar(20), author varchar(50), state varchar(10), changetime varchar(30),"
				+ " last varchar(200), cmbookid varchar(40), sync varchar(2), source integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 加入书架, 书签为空, 阅读进度从给定的章节开头算起
	 */
	public void addShujia(String bookId, String bookName, String iconPath, String chapterNum, String author,
			String state, String chapterId, String chapterName, String cmBookId, String sync, int source) {
		// For chapter 12 named 第一章, this gives "12#0#第一章".
		String last = chapterId + "#0#" + chapterName;
		// Inserts without checking for an existing row, so one bookid can appear more than once;
		// deleteShujiaItem removes every such row.
		execSQL("insert into " + TABLE_NAME
				+ "(name,bookid,iconpath,mark,chapternum,author,state,changetime,last,cmbookid,sync,source)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { bookName, bookId, iconPath, "{'markNum':'0'}",
				chapterNum, author, state, TimeUtil.getNowTimeNum(), last, cmBookId, sync, source });
	}

	/**
	 * 从书架删除一本书
	 */
	public void deleteShujiaItem(String bookId) {
		execSQL("delete from " + TABLE_NAME + " where bookid = ?", new Object[] { bookId });
	}

	/**
	 * 书是否在书架上
	 */
	public boolean dbBookIsLive(String bookId) {
		Cursor c = query("select _id from " + TABLE_NAME + " where bookid = ?", new String[] { bookId });
		// The cursor is closed before returning, so callers get only the yes or no answer.
		boolean live = c.getCount() > 0;
		c.close();
		return live;
	}

	/**
	 * 网络添加成功后记为已同步
	 */
	public void updateSync(String bookId) {
		// Other columns, including mark and last, are left as they are.
		execSQL("update " + TABLE_NAME + " set sync = ? where bookid = ?", new Object[] { "1", bookId });
	}

	public void execSQL(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 调用者负责关闭返回的Cursor
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		// rawQuery fills the ? placeholders from selectionArgs in order.
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * 在一个事务里执行多条语句, 有一条失败则全部回滚
	 */
	public void shiwuSQL(String[] sqls) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				// No bind arguments are used here, so each string must be a complete statement.
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			// Unless setTransactionSuccessful was reached, which happens only when every statement
			// ran, this rolls everything back; the exception still reaches the caller.
			db.endTransaction();
		}
	}
}
