/*
 * Serves the bookmarks SQLite table as a ContentProvider and routes every call by URI: the table
 * URI addresses all rows, and the table URI plus a numeric id addresses one row. onCreate builds
 * the DBHelper that every other method opens its database from, so it must run before any query or
 * change. Successful writes notify the content resolver, and query registers its cursor for that
 * URI so observers see the changes. On failure, delete and update log and return 0, query returns
 * null, and insert throws SQLException.
 */
package com.renrania.reader.packageOnly.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.renrania.reader.dao.DBHelper;
import com.renrania.goodlook.reader.utils.LogUtil;

/**
 * 书签相关操作
 */
public class BookmarkProvider extends ContentProvider {
	/**
	 * Used both in the UriMatcher and in CONTENT_URI, so URIs built from CONTENT_URI are the ones
	 * the matcher recognises.
	 */
	public final static String AUTHORITY = "com.lectek.android.sfreader.BookmarkProvider";

	private static final int INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR = 1;

	private static final int INCOMING_SINGLE_BOOKMARK_URI_INDICATOR = 2;

	private static final UriMatcher sUriMatcher;

	private DBHelper mOpenHelper;

	
	/**
	 * Full schema including logo_url; the autoincrement _id gives new rows ids of 1 or more, which
	 * doInsert uses when it treats rowId > 0 as success.
	 */
	public static final String CREATE_TABLE_BOOKMARK = "create table "
			+ BookmarkTableMetaData.TABLE_NAME + " ("
			+ BookmarkTableMetaData._ID + " integer primary key autoincrement, "
			+ BookmarkTableMetaData.NAME + " VARCHAR(50), "
			+ BookmarkTableMetaData.TYPE + " INTEGER, "
			
			+ BookmarkTableMetaData.CONTENT_INFO_ID + " VARCHAR(50), "
			+ BookmarkTableMetaData.CONTENT_INFO_NAME + " VARCHAR(50), "
			+ BookmarkTableMetaData.CONTENT_INFO_TYPE + " VARCHAR(2), "
			+ BookmarkTableMetaData.AUTHOR + " VARCHAR(50), "

			+ BookmarkTableMetaData.CHAPTER_ID + " INTEGER, "
			+ BookmarkTableMetaData.CHAPTER_NAME + " VARCHAR(50), "
			+ BookmarkTableMetaData.WORD_INDEX + " INTEGER, "

			+ BookmarkTableMetaData.BOOKMARK_ID_SERVER + " VARCHAR(50), "
			+ BookmarkTableMetaData.USER_ID + " VARCHAR(50), "
			+ BookmarkTableMetaData.CREATE_TIME + " VARCHAR(50), "
			+ BookmarkTableMetaData.STATUS + " INTEGER, "
			+ BookmarkTableMetaData.LOGO_URL + " VARCHAR(50) "
			+ ");";
	
	/**
	 * 更新logo_url字段后使用
	 */
	public static final String ALTER_TABLE_BOOKMARK = "alter table "
			+ BookmarkTableMetaData.TABLE_NAME
			+ " ADD COLUMN " + BookmarkTableMetaData.LOGO_URL + " VARCHAR(50) DEFAULT null";

	static {
		// NO_MATCH makes any unregistered URI match -1, so each switch below falls to its default
		// branch.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, BookmarkTableMetaData.TABLE_NAME,
				INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR);
		sUriMatcher.addURI(AUTHORITY, BookmarkTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_BOOKMARK_URI_INDICATOR);
	}

	public static final class BookmarkTableMetaData implements BaseColumns {
		private BookmarkTableMetaData() {
		}

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ BookmarkProvider.AUTHORITY + "/" + BookmarkTableMetaData.TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lectek.hd.bookmark";

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lectek.hd.bookmar";

		public static final String TABLE_NAME = "bookmarks";

		/**
		 * Ids grow with each insert, so this lists the newest bookmarks first.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

		public static final String NAME = "name";

		public static final String TYPE = "type";

		public static final String CONTENT_INFO_ID = "content_info_id";
		public static final String CONTENT_INFO_NAME = "content_info_name";
		public static final String CONTENT_INFO_TYPE = "content_info_type";
		public static final String AUTHOR = "author";

		public static final String CHAPTER_ID = "chapter_id";
		public static final String CHAPTER_NAME = "chapter_name";
		public static final String WORD_INDEX = "word_index";

		public static final String BOOKMARK_ID_SERVER = "bookmark_id_server";
		public static final String USER_ID = "user_id";
		public static final String CREATE_TIME = "create_time";
		public static final String STATUS = "status";
		public static final String LOGO_URL = "logo_url";
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Each row goes through insert, which notifies on that row's URI; a failed row throws
		// SQLException and stops the loop, so reaching the return means all values were inserted.
		int numValues = values.length;
		for (int i = 0; i < numValues; i++) {
			insert(uri, values[i]);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return numValues;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		try {
			SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
			int count;

			switch (sUriMatcher.match(uri)) {
			case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
				count = sqlDB.delete(BookmarkTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;

			case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
				// For bookmarks/42 the path segments are ["bookmarks", "42"], so index 1 is the
				// row id.
				String noteId = uri.getPathSegments().get(1);
				// The id is combined with the caller's clause, e.g. id 42 and where "status=1"
				// give "_id=42 AND (status=1)"; the parentheses keep an OR in the clause from
				// widening the match beyond row 42.
				count = sqlDB.delete(
						BookmarkTableMetaData.TABLE_NAME,
						BookmarkTableMetaData._ID
								+ "="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ')' : ""), whereArgs);
				break;

			default:
				// This throw is inside the try, so an unknown URI is logged and delete returns 0
				// instead of propagating.
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// Notification happens only after the delete succeeds; a failure skips it through the
			// catch.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		} catch (Exception e) {
			LogUtil.e("BookmarkProvider", "delete: " + e.getMessage());
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR: {
			return BookmarkTableMetaData.CONTENT_TYPE;
		}

		case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR: {
			return BookmarkTableMetaData.CONTENT_ITEM_TYPE;
		}

		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Notifies on the new row's URI, e.g. .../bookmarks/7, not on the table URI passed in.
		Uri result = doInsert(uri, initialValues);
		getContext().getContentResolver().notifyChange(result, null);
		return result;
	}

	private Uri doInsert(Uri uri, ContentValues initialValues) {
		// Only the table URI is accepted; this check sits outside the try, so the
		// IllegalArgumentException reaches the caller.
		if (sUriMatcher.match(uri) != INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 when the row cannot be written.
			long rowId = db.insert(BookmarkTableMetaData.TABLE_NAME, "", initialValues);
			if (rowId > 0) {
				Uri insertedNoteUri = ContentUris.withAppendedId(
						BookmarkTableMetaData.CONTENT_URI, rowId);
				return insertedNoteUri;
			}
		} catch (Exception e) {
		}
		// Reached when the insert returned a non-positive id or threw; either way the caller gets
		// this SQLException.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// Creates the helper only; the database itself is opened by the first getReadableDatabase
		// or getWritableDatabase call.
		mOpenHelper = new DBHelper(getContext());
		LogUtil.v("Download Provider", "onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c= null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Optional limit parameter, e.g. ...bookmarks?limit=10 returns at most 10 rows; without it
		// the value is null and no limit is applied.
		String limit = uri.getQueryParameter("limit");
		switch (sUriMatcher.match(uri)) {
		case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
			qb.setTables(BookmarkTableMetaData.TABLE_NAME);
			break;

		case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
			qb.setTables(BookmarkTableMetaData.TABLE_NAME);
			// appendWhere is ANDed with the caller's selection, so a single-row URI never returns
			// other rows.
			qb.appendWhere(BookmarkTableMetaData._ID + "="
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String orderBy = "";
		// A null or empty sortOrder falls back to newest first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = BookmarkTableMetaData.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			c = qb.query(db, projection, selection, selectionArgs, null, null,
					orderBy, limit);
			// Ties the cursor to this URI so notifyChange calls from the write methods reach it.
			c.setNotificationUri(getContext().getContentResolver(), uri);

		} catch (Exception e) {
			// Database errors yield null rather than an exception; an unknown URI still throws
			// above, outside the try.
			c = null;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		try {
			SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
			int count;

			switch (sUriMatcher.match(uri)) {
			case INCOMING_BOOKMARK_COLLECTION_URI_INDICATOR:
				count = sqlDB.update(BookmarkTableMetaData.TABLE_NAME, values,
						where, whereArgs);
				break;

			case INCOMING_SINGLE_BOOKMARK_URI_INDICATOR:
				// Same id extraction and clause combination as in delete; an unknown URI is
				// likewise caught and returns 0.
				String noteId = uri.getPathSegments().get(1);
				count = sqlDB.update(
						BookmarkTableMetaData.TABLE_NAME,
						values,
						BookmarkTableMetaData._ID
								+ "="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ')' : ""), whereArgs);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		} catch (Exception e) {
			LogUtil.e("BookmarkProvider", "update: " + e.getMessage());
			return 0;
		}
	}

}
