/*
 * Stores reading digests, which are passages with a note, colour and position, in one SQLite table
 * and maps rows to and from BookDigests objects. getInstance keeps one helper per process, and
 * each query or write asks it for a readable or writable handle. Rows are read through
 * toBookDigests and written through toContentValues, which both rely on the column constants, so a
 * new column has to go into onCreate and both converters. WHERE clauses come from the private
 * getWhere overloads, and saveOrUpdateBookDigest picks insert or update by first checking whether
 * the row id exists.
 */
package com.renrania.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrania.reader.entity.BookDigests;

import java.util.ArrayList;

public class BookDigestsDB extends SQLiteOpenHelper {

	/**
	 * Schema version given to SQLiteOpenHelper; onUpgrade has an empty body, so raising this
	 * number alone leaves an existing table's columns unchanged.
	 */
	private static final int DB_VERSION = 1;
	private static final int DB_VERSION_NOP_UPGRADE_FROM = -1;
	private static final int DB_VERSION_NOP_UPGRADE_TO = -1;

	public static final String DB_NAME = "book_digests.db";
	public static final String TABLE_NAME = "book_digests";
	public static final String _ID = "_id";// Default
	public static final String CONTENT_ID = "content_id";// 书籍ID
	/**
	 * 内容不存在时 < 0
	 */
	public static final String CHAPTERS_ID = "chapters_id";// 小说章节ID
	/**
	 * The stored column name is spelled "corlor"; changing this string would point queries at a
	 * column that existing databases do not have.
	 */
	public static final String COLOR = "corlor";// 背景色
	/**
	 * 存储起始位置 -1时--为不存在
	 */
	public static final String POSITION = "position";// 位置
	/**
	 * 默认为 -1
	 */
	public static final String COUNT = "count";// 个数
	/**
	 * 默认为 -1 不存在时
	 */
	public static final String USER_ID = "user_id";
	public static final String MSG = "msg";// 消息内容
	public static final String DATE = "date";// 创建日期
	/**
	 * 内容
	 */
	public static final String DATA0 = "data0";
	/**
	 * ContentName
	 */
	public static final String DATA1 = "data1";
	/**
	 * ChaptersName
	 */
	public static final String DATA2 = "data2";
	/**
	 * fromType
	 */
	public static final String DATA3 = "data3";
	
	/**
	 * author
	 */
	public static final String DATA4 = "data4";
	
	/**
	 * upate_count 上传计数器(未使用)
	 */
	public static final String UPATE_COUNT = "upate_count";

	/**
	 * Shared helper built on the first getInstance call and returned by every later call.
	 */
	private static BookDigestsDB mBookDigestsDB;

	private BookDigestsDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static BookDigestsDB getInstance(Context context) {
		if (mBookDigestsDB == null) {
			// The application context is kept rather than the caller's, so the long-lived helper
			// does not hold on to a short-lived component such as an Activity.
			mBookDigestsDB = new BookDigestsDB(context.getApplicationContext());
		}
		return mBookDigestsDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// USER_ID and UPATE_COUNT are never written by toContentValues, so inserted rows keep
		// their defaults of -1 and 0.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT_ID
				+ " TEXT, " + CHAPTERS_ID + " INTEGER DEFAULT -1, " + USER_ID
				+ " INTEGER DEFAULT -1, " + POSITION + " INTEGER DEFAULT -1, "
				+ COUNT + " INTEGER DEFAULT -1, " + MSG + " TEXT, " + DATA0
				+ " TEXT, " + DATA1 + " TEXT, " + DATA2 + " TEXT, " + DATA3
				+ " TEXT, " + DATA4 + " TEXT, " + DATE + " INTEGER, "
				+ UPATE_COUNT + " INTEGER DEFAULT " + 0 + ", " + COLOR
				+ " INTEGER DEFAULT -1" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 查询所有
	public ArrayList<BookDigests> getListBookDigests() {
		ArrayList<BookDigests> _temp = new ArrayList<BookDigests>();
		SQLiteDatabase db = getReadableDatabase();
		// Null selection and ordering return every row in whatever order SQLite yields them.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					_temp.add(toBookDigests(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return _temp;
	}

	// 查询所有摘要
	public ArrayList<BookDigests> getListBookDigests(String contentId) {
		// -1 tells getWhere to skip the chapter filter, so all digests of the book are returned.
		return getListBookDigests(contentId, -1);
	}

	// 查询所有摘要
	public ArrayList<BookDigests> getListBookDigests(String contentId,
			int chaptersId) {
		// A null contentId yields null rather than an empty list, so callers must check for both.
		if (contentId == null) {
			return null;
		}
		ArrayList<BookDigests> _temp = new ArrayList<BookDigests>();
		SQLiteDatabase db = getReadableDatabase();
		// contentId is bound through the ? placeholder, while chaptersId is placed into the clause
		// as a number.
		Cursor cursor = db.query(TABLE_NAME, null,
				getWhere(contentId, chaptersId), new String[] { contentId },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					_temp.add(toBookDigests(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return _temp;
	}

	// 插入批注
	public long saveBookDigest(BookDigests bookDigests) {
		if (bookDigests == null) {
			return -1;
		}
		ContentValues initialValues = toContentValues(bookDigests);
		SQLiteDatabase db = getWritableDatabase();
		// insert returns the new row id, or -1 on failure; the passed object's id is not updated.
		return db.insert(TABLE_NAME, null, initialValues);
	}

	// 类型转换
	public static BookDigests toBookDigests(Cursor c) {
		if (c == null) {
			return null;
		}
		BookDigests bookDigests = new BookDigests();
		// Columns are looked up by name, so the cursor must come from a query with a null
		// projection that returns all columns.
		bookDigests.setId(c.getLong(c.getColumnIndex(_ID)));
		bookDigests.setContentId(c.getString(c.getColumnIndex(CONTENT_ID)));
		bookDigests.setChaptersId(c.getInt(c.getColumnIndex(CHAPTERS_ID)));
		bookDigests.setPosition(c.getInt(c.getColumnIndex(POSITION)));
		bookDigests.setCount(c.getInt(c.getColumnIndex(COUNT)));
		bookDigests.setBGColor(c.getInt(c.getColumnIndex(COLOR)));
		bookDigests.setMsg(c.getString(c.getColumnIndex(MSG)));
		bookDigests.setDate(c.getLong(c.getColumnIndex(DATE)));

		bookDigests.setContent(c.getString(c.getColumnIndex(DATA0)));
		bookDigests.setChaptersName(c.getString(c.getColumnIndex(DATA2)));
		bookDigests.setContentName(c.getString(c.getColumnIndex(DATA1)));
		// data3 is declared TEXT but read back as an int, so the stored value must be numeric
		// text.
		bookDigests.setFromType(c.getInt(c.getColumnIndex(DATA3)));
		bookDigests.setAuthor(c.getString(c.getColumnIndex(DATA4)));
		return bookDigests;
	}

	// 类型转换
	public static ContentValues toContentValues(BookDigests bookDigests) {
		if (bookDigests == null) {
			return null;
		}
		ContentValues initialValues = new ContentValues();
		// _ID is left out, so insert gets a fresh AUTOINCREMENT id and update never changes a
		// row's id.
		initialValues.put(CONTENT_ID, bookDigests.getContentId());
		initialValues.put(CHAPTERS_ID, bookDigests.getChaptersId());
		initialValues.put(COUNT, bookDigests.getCount());
		initialValues.put(POSITION, bookDigests.getPosition());
		initialValues.put(COLOR, bookDigests.getBGColor());
		initialValues.put(MSG, bookDigests.getMsg());
		initialValues.put(DATE, bookDigests.getDate());

		initialValues.put(DATA0, bookDigests.getContent());
		initialValues.put(DATA2, bookDigests.getChaptersName());
		initialValues.put(DATA1, bookDigests.getContentName());
		initialValues.put(DATA3, bookDigests.getFromType());
		initialValues.put(DATA4, bookDigests.getAuthor());
		return initialValues;
	}

	// 更新批注
	public int updateBookDigest(BookDigests bookDigests) {
		// A negative id marks a digest that was never stored, so there is nothing to update and 0
		// rows are reported.
		if (bookDigests == null || bookDigests.getId() < 0) {
			return 0;
		}
		ContentValues initialValues = toContentValues(bookDigests);
		SQLiteDatabase db = getWritableDatabase();
		// Matches on the primary key, so the returned count is 0 or 1.
		return db.update(TABLE_NAME, initialValues,
				getWhere(bookDigests.getId()), null);
	}

	// 删除批注
	public int deleteBookDigest(BookDigests bookDigests) {
		// id > -1 is the same test as id >= 0 used by the lookup methods.
		if (bookDigests != null && bookDigests.getId() > -1) {
			return getWritableDatabase().delete(TABLE_NAME,
					getWhere(bookDigests.getId()), null);
		}
		return 0;
	}
	
	// 删除批注集合
	public int deleteBookDigestAll(ArrayList<BookDigests> bookDigests) {
		if(bookDigests == null || bookDigests.size() == 0) {
			return 0;
		}
		// Removes every listed id in one statement and returns how many rows were deleted.
		return getWritableDatabase().delete(TABLE_NAME,
				getWhere(bookDigests), null);
	}

	public boolean hasBookDigests(long id) {
		if (id < 0) {
			return false;
		}
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, getWhere(id), null, null,
				null, null);
		if (cursor != null) {
			// Only the row count matters here; no row data is read before the cursor is closed.
			int count = cursor.getCount();
			if (count > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Returns null for a negative id or when no row has that id.
	 */
	public BookDigests getBookDigests(long id) {
		if (id >= 0) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, getWhere(id), null,
					null, null, null);
			if (cursor != null) {
				BookDigests bookDigests = null;
				if (cursor.moveToFirst()) {
					bookDigests = toBookDigests(cursor);
				}
				cursor.close();
				return bookDigests;
			}
		}
		return null;
	}

	/**
	 * 插入或者更新批注
	 */
	public void saveOrUpdateBookDigest(BookDigests bookDigests) {
		if (bookDigests != null) {
			// A negative id makes hasBookDigests return false, so unsaved digests are inserted;
			// this costs one query before each write.
			if (hasBookDigests(bookDigests.getId())) {
				updateBookDigest(bookDigests);
			} else {
				saveBookDigest(bookDigests);
			}
		}
	}

	/**
	 * 获取查询条件
	 * 
	 * @param id
	 * @return
	 */
	private String getWhere(long id) {
		return _ID + "=" + id;
	}

	/**
	 * 获取查询条件，contentId 通过查询参数传入
	 * 
	 * @param contentId
	 * @param chaptersId
	 * @return
	 */
	private String getWhere(String contentId, int chaptersId) {
		// Example: contentId "abc" with chaptersId 5 gives "content_id = ? AND chapters_id=5", and
		// "abc" is bound to the placeholder.
		String where = CONTENT_ID + " = ?";
		if (chaptersId != -1) {
			where += " AND " + CHAPTERS_ID + "=" + chaptersId;
		}
		return where;
	}

	/**
	 * 获取查询条件
	 * 
	 * @param list
	 * @return
	 */
	private String getWhere(ArrayList<BookDigests> list) {
		// Example: ids 3 and 7 give "_id IN (3,7,-1)"; the final -1 closes the trailing comma and
		// matches no AUTOINCREMENT id, since those start at 1.
		String where = "";
		if (list == null || list.size() == 0) {
			return where;
		}
		where += _ID + " IN (";
		for (BookDigests b : list) {
			where += b.getId() + ",";
		}
		where += "-1)";
		return where;
	}

}
