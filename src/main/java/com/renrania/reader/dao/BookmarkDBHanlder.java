/*
 * Stores and reads bookmarks in two places. System bookmarks (type 2) and some user-bookmark
 * queries go through the bookmark ContentProvider URI, using parameterised where clauses. The user
 * bookmarks handled by saveUserBookmark, getUserBookmarks, hasUserBookmark and
 * softDeleteUserBookmark are kept as JSON text in the mark column of a row in the table reached
 * through BookRackDataBaseHelper. Provider rows become Bookmark objects in getBookmark and are
 * written back by getBookmarkContentValues, which stamps the current user ID. Rows are removed
 * either by a hard delete or by a soft delete that sets status 4; most listing queries leave out
 * status 4, and some also leave out status 6, which marks hidden system bookmarks. Every member is
 * static, and the only shared state is the date formatter plus the user ID fetched from
 * ClientInfoUtil on each call.
 */
package com.renrania.reader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.reader.codelib.utils.TimeUtil;
import com.renrania.reader.data.Bookmark;
import com.renrania.reader.data.ContentInfo;
import com.renrania.reader.packageOnly.dao.BookmarkProvider.BookmarkTableMetaData;
import com.renrania.reader.util.ClientInfoUtil;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper: each method takes a Context so it can reach either the ContentResolver or the
 * BookRackDataBaseHelper instance.
 */
public class BookmarkDBHanlder {
	/**
	 * Caps the system and voice bookmark listings. It is sent to the provider as the limit query
	 * parameter, and each read loop also checks it, so those lists never hold more than 1000
	 * entries.
	 */
	public static final int MAX_BOOK_SIZE = 1000;
	/**
	 * 书签显示时间的格式
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	
	/***
	 * 删除当前账号的所有系统书签（隐藏的除外）
	 * @param cxt
	 * @return
	 */
	public static boolean deleteAllBookSystemBookmark(Context cxt){
		return deleteAllBookSystemBookmark(cxt, ClientInfoUtil.getUserID());
	}
	/**
	 * 删除 userID 的所有系统书签（隐藏的除外）
	 * @param cxt
	 * @param userID
	 * @return
	 */
	public static boolean deleteAllBookSystemBookmark(Context cxt, String userID){
		// Hard-deletes the user's type-2 rows but keeps those with status 6, so hidden system
		// bookmarks survive. Returns true only if at least one row was removed, so an account with
		// no bookmarks gives false.
		String where = "user_id = ? AND type = ? AND status != ?";
		String[] args = {userID, "2", "6"};
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, args);
		return result > 0;
	}
	
	/**
	 * 删除书签
	 * @return
	 */
	public static boolean deleteBookmarksByIds(Context cxt, ArrayList<Bookmark> bookmarks) {
		// A null or empty list returns false without calling the provider. Deletion goes by the
		// local _id that getBookmark copies into Bookmark.id, not by the server bookmarkID.
		if (bookmarks != null && bookmarks.size() != 0) {
			String[] ids = new String[bookmarks.size()];
			for (int i = 0; i < bookmarks.size(); i++) {
				ids[i] = "" + bookmarks.get(i).id;
			}
			return deleteBookmarksByIds(cxt, ids);
		}
		return false;
	}

	/**
	 * 按 _id 删除书签
	 * @return
	 */
	public static boolean deleteBookmarksByIds(Context cxt, String[] bookmarkIds){
		if(bookmarkIds == null || bookmarkIds.length == 0)
			return false;
		
		// 用占位符传入id，避免拼接SQL
		String[] marks = new String[bookmarkIds.length];
		String[] args = new String[bookmarkIds.length];
		for(int i = 0; i < bookmarkIds.length; i++){
			marks[i] = "?";
			args[i] = String.valueOf(bookmarkIds[i]);
		}
		// For three ids the clause becomes "_id IN (?,?,?)" and args holds the three values in the
		// same order, so each placeholder lines up with its argument.
		String where = "_id IN (" + getIds(marks) +  ")";
		
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, args);
		
		return result > 0;
	}
	
	/**
	 * 删除当前账号下 contentInfoId 对应的系统书签
	 * @return
	 */
	public static boolean deleteSystemBookmark(Context cxt, String contentInfoId){
		// Removes every type-2 row of this book for the current user whatever its status,
		// including soft-deleted and hidden rows.
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] args = {contentInfoId, ClientInfoUtil.getUserID(), "2"};
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, args);
		return result > 0;
	}
	
	/**
	 * 删除当前账号下 contentInfoIds 对应的系统书签，返回是否删除成功
	 * @param cxt
	 * @param contentInfoIds
	 * @return
	 */
	public static boolean deleteSystemBookmark(Context cxt, String[] contentInfoIds){
		if(contentInfoIds == null || contentInfoIds.length == 0)
			return false;
		
		// 用占位符传入id，避免拼接SQL
		String[] marks = new String[contentInfoIds.length];
		// The extra slot holds the user ID for the user_id placeholder after the IN list; type is
		// written as the literal 2 and takes no argument. For example, two ids give args {id0,
		// id1, userId} for "content_info_id IN (?,?) AND user_id = ? AND type = 2".
		String[] args = new String[contentInfoIds.length + 1];
		for(int i = 0; i < contentInfoIds.length; i++){
			marks[i] = "?";
			args[i] = String.valueOf(contentInfoIds[i]);
		}
		args[contentInfoIds.length] = String.valueOf(ClientInfoUtil.getUserID());
		String where = "content_info_id IN (" + getIds(marks) + ") AND user_id = ? AND type = 2";
		
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, args);
		
		return result > 0;
	}
	
	
	/**
	 * Hard-deletes the type-1 provider rows matched by book, current user, chapter and word
	 * position. The bookmark name is not part of the match, so every row at that position goes. A
	 * null bookmark throws NullPointerException when contentID is read.
	 */
	public static boolean deleteUserBookmark(Context cxt, Bookmark bookmark){
		
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?"; 
		
		String[] whereArgs = {
				bookmark.contentID, ClientInfoUtil.getUserID(),
				"1", bookmark.chapterID,
				"" + bookmark.position };
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, whereArgs);
		return result > 0;
		
	}
	
	/**
	 * cxt删除，contentInfoId用户书签
	 * @return
	 */
	public static boolean deleteUserBookmarks(Context cxt, String contentInfoId){
		return deleteUserBookmarks(cxt, contentInfoId, ClientInfoUtil.getUserID());
	}
	
	/**
	 * Removes all type-1 provider rows for one book and account; returns true only if any row was
	 * deleted.
	 */
	public static boolean deleteUserBookmarks(Context cxt, String contentInfoId, String userID){
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] args = {contentInfoId, userID, "1"};
		int result = cxt.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, args);
		return result > 0;
	}
	
	/**
	 * cxt删除，bookmark用户书签
	 * @param cxt
	 * @param bookmarks 
	 */
	public static boolean deleteUserBookmarks(Context cxt, ArrayList<Bookmark> bookmarks){
		// Deletes each bookmark on its own and returns true once the loop ends; the results of
		// deleteUserBookmark are not collected.
		for(Bookmark bookmark : bookmarks){
			deleteUserBookmark(cxt,bookmark);
		}
		return true;
	}
	
	/**
	 * cxt读取，所有账号已软删除的系统书签，有序
	 * @param cxt
	 * @return
	 */
	public static ArrayList<Bookmark> getAllSoftDeleteSystemBookmarks(Context cxt){
		// Has no user_id filter, so it returns the soft-deleted (status 4) system bookmarks of
		// every account, newest first.
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();
		
		String[] args = {"2", "4"};
		String where = "type = ? AND status = ?";
		// create_time holds System.currentTimeMillis() as text (see the newLocal* factories), so
		// it is cast to a number before sorting. A plain text comparison would rank "999" above
		// "1000".
		String order = "CAST(create_time AS LONG) DESC";
		
		Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, order);
		
		if(c != null){
			// On a fresh cursor, moveToNext moves to the first row, so this loop reads the same
			// rows as the moveToFirst/do-while form used elsewhere.
			while(c.moveToNext()){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
			}
			c.close();
		}
		return systemBookmarks;
	}
	
	/**
	 * cxt读取 所有账号已软删除的用户书签
	 * @param cxt 
	 * @return
	 */
	public static ArrayList<Bookmark> getAllSoftDeleteUserBookmarks(Context cxt){
		// Returns soft-deleted user bookmarks of every account, in the order the provider gives
		// them since no sort order is passed.
		ArrayList<Bookmark> userBookmarks = new ArrayList<Bookmark>();
		
		String where = "type = ? AND status = ?";
		String[] args = {"1", "4"};
		
		Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);
		
		if(c != null){
			if(c.moveToFirst()){
				do{
					Bookmark bookmark = getBookmark(c);				
					userBookmarks.add(bookmark);
				}while(c.moveToNext());
			}
			c.close(); 
		}

		return userBookmarks;
	}
	
	/**
	 * cxt读取，当前账号已软删除的系统书签，有序
	 * @param cxt
	 * @return
	 */
	public static ArrayList<Bookmark> getAllUserSoftDeleteSystemBookmarks(Context cxt){
		// Same as getAllSoftDeleteSystemBookmarks, but limited to the account ClientInfoUtil
		// reports.
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();
		
		String[] args = {"2", "4",  ClientInfoUtil.getUserID()};
		String where = "type = ? AND status = ? AND user_id = ?";
		String order = "CAST(create_time AS LONG) DESC";
		
		Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, order);
		
		if(c != null){
			while(c.moveToNext()){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
			}
			c.close();
		}
		return systemBookmarks;
	}
	
	/**
	 * cxt读取 当前账号已软删除的用户书签
	 * @param cxt 
	 * @return
	 */
	public static ArrayList<Bookmark> getAllUserSoftDeleteUserBookmarks(Context cxt){
		ArrayList<Bookmark> userBookmarks = new ArrayList<Bookmark>();
		
		String where = "type = ? AND user_id = ? AND status = ?";
		String[] args = {"1", ClientInfoUtil.getUserID(), "4"};
		
		Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);
		
		if(c != null){
			if(c.moveToFirst()){
			do{
				Bookmark bookmark = getBookmark(c);				
				userBookmarks.add(bookmark);
			}while(c.moveToNext());
			}
			c.close(); 
		}

		return userBookmarks;
	}
	
	
	/***
	 * 读取guest的系统书签
	 * @param cxt
	 * @return
	 */
	public static ArrayList<Bookmark> getGuestBookSystemBookmarks(Context cxt){
		// Passes the same fixed user ID that getGuestUserBookmarks passes.
		return getBookSystemBookmarks(cxt, "00000");
	}
	public static ArrayList<Bookmark> getBookSystemBookmarks(Context cxt){
		return getBookSystemBookmarks(cxt, ClientInfoUtil.getUserID());
	}
	/***
	 * cxt读取 userId 的全部系统书签 ，有序
	 * @param cxt
	 * @param userId
	 * @return
	 */
	public static ArrayList<Bookmark> getBookSystemBookmarks(Context cxt, String userId){
		LogUtil.i("getBookSystemBookmarks", "sys Bookmark userID: " + userId);
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();
		
		// Leaves out status 6 (written by saveHideSystemBookmark) and status 4 (written by
		// softDelete). This is the same filter getShowBookSystemBookmarks uses, with the arguments
		// in a different order.
		String where = "user_id = ? AND type = ? AND status != ? AND status != ?";
		String order = "CAST(create_time AS LONG) DESC" ;
		String[] args = {userId, "2", "6", "4"};
		// Sends MAX_BOOK_SIZE to the provider as a limit query parameter; the loop below enforces
		// the same cap on its own.
		Uri uri = BookmarkTableMetaData.CONTENT_URI.buildUpon().appendQueryParameter("limit", MAX_BOOK_SIZE + "").build();
		Cursor c = cxt.getContentResolver().query(uri, null, where, args, order);
		if(c != null){
			int index = 0;
			// index is checked before moveToNext, so the cursor is never moved past the 1000th row
			// read.
			while(index < MAX_BOOK_SIZE && c.moveToNext()){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
				index ++;
			}
			c.close();
		}
		
		return systemBookmarks;
	}
	
	public static ArrayList<Bookmark> getReadSystemBookmarks(Context cxt){
		return getReadSystemBookmarks(cxt, ClientInfoUtil.getUserID());
	}
	public static ArrayList<Bookmark> getReadSystemBookmarks(Context cxt, String userId){
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();
		
		// Keeps the user's type-2 rows whose status is neither 4 nor 3 and whose content_info_type
		// is neither "10" nor the voice type, newest first. Status 6 rows are not filtered out
		// here.
		String where = "user_id = ? AND type = ? AND status != ? AND status != ? AND content_info_type != ? AND content_info_type != ?";
		String order = "CAST(create_time AS LONG) DESC" ;
		String[] args = {userId, "2", "4", "3", "10", "" + ContentInfo.CONTENT_TYPE_VOICE};
		Uri uri = BookmarkTableMetaData.CONTENT_URI.buildUpon().appendQueryParameter("limit", MAX_BOOK_SIZE + "").build();
		Cursor c = cxt.getContentResolver().query(uri, null, where, args, order);
		if(c != null){
			int index = 0;
			// hasNext drives the loop, so an empty cursor adds nothing and reading stops after
			// MAX_BOOK_SIZE rows.
			boolean hasNext = c.moveToFirst();
			while(hasNext && index < MAX_BOOK_SIZE){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
				index ++;
				hasNext = c.moveToNext();
			}
			c.close();
		}
		
		return systemBookmarks;
	}
	
	public static ArrayList<Bookmark> getShowBookSystemBookmarks(Context cxt){
		return getShowBookSystemBookmarks(cxt, ClientInfoUtil.getUserID());
	}
	/***
	 * cxt读取 userId 的全部系统书签 ，有序，不包括软删除和隐藏的
	 * @param cxt
	 * @param userId
	 * @return
	 */
	public static ArrayList<Bookmark> getShowBookSystemBookmarks(Context cxt, String userId){
		LogUtil.i("getBookSystemBookmarks", "sys Bookmark userID: " + userId);
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();

		// Status 4 and 6 are the values softDelete and saveHideSystemBookmark write, so display
		// lists show neither soft-deleted nor hidden bookmarks.
		String where = "user_id = ? AND type = ? AND status != ? AND status != ?";
		String order = "CAST(create_time AS LONG) DESC" ;
		String[] args = {userId, "2", "4", "6"};
		Uri uri = BookmarkTableMetaData.CONTENT_URI.buildUpon().appendQueryParameter("limit", MAX_BOOK_SIZE + "").build();
		Cursor c = cxt.getContentResolver().query(uri, null, where, args, order);
		if(c != null){
			int index = 0;
			while(index < MAX_BOOK_SIZE && c.moveToNext()){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
				index ++;
			}
			c.close();
		}
		return systemBookmarks;
	}

	/**
	 * 获取Bookmark(from cursor)
	 * @param c
	 * @return
	 */
	private static Bookmark getBookmark(Cursor c) {
		// Columns are found by name, so their order in the cursor does not matter; a missing
		// column makes getColumnIndex return -1. newBookmark also fills showTime from the
		// create_time text.
		Bookmark bookmark = newBookmark(c.getString(c.getColumnIndex("bookmark_id_server")),
				c.getString(c.getColumnIndex("name")),
				c.getString(c.getColumnIndex("create_time")),
				c.getString(c.getColumnIndex("content_info_id")),
				c.getString(c.getColumnIndex("chapter_id")),
				c.getString(c.getColumnIndex("chapter_name")),
				c.getInt(c.getColumnIndex("word_index")),
				c.getInt(c.getColumnIndex("type")),
				c.getString(c.getColumnIndex("content_info_type")),
				c.getString(c.getColumnIndex("content_info_name")),
				c.getString(c.getColumnIndex("author")),
				c.getInt(c.getColumnIndex("status")),
				c.getString(c.getColumnIndex("logo_url"))
				);
		// _id is the provider's local row key, kept apart from the server ID in bookmarkID;
		// deleteBookmarksByIds(Context, ArrayList) relies on it.
		bookmark.id = c.getInt(c.getColumnIndex("_id"));
		return bookmark;
	}
	
	/**
	 * 把书签包装在ContentValues中
	 * @param bookmark
	 * @return
	 */
	private static ContentValues getBookmarkContentValues(Bookmark bookmark) {
		// Maps each stored Bookmark field to the column getBookmark reads back. showTime, id,
		// chapterNum and chapterIndex are not written.
		ContentValues values = new ContentValues();
		values.put("bookmark_id_server", bookmark.bookmarkID);
		values.put("name", bookmark.bookmarkName);
		values.put("create_time", bookmark.addBookmarkTime);
		values.put("content_info_id", bookmark.contentID);
		values.put("chapter_id", bookmark.chapterID);
		values.put("chapter_name", bookmark.chapterName);
		values.put("word_index", bookmark.position);
		values.put("type", bookmark.bookmarkType);
		values.put("content_info_type", bookmark.contentType);

		values.put("content_info_name", bookmark.contentName);
		values.put("author", bookmark.author);
		values.put("status",bookmark.status);
		// user_id always comes from ClientInfoUtil at call time, never from the Bookmark, so rows
		// are always written under the account logged in at that moment.
		values.put("user_id", ClientInfoUtil.getUserID());
		values.put("logo_url", bookmark.logoUrl);
		return values;
	}
	
	public static ArrayList<String> getBookmarkIDs(ArrayList<Bookmark> bookmarks){
		// Returns null rather than an empty list for null or empty input. Otherwise returns each
		// entry's server-side bookmarkID in list order, duplicates kept.
		if(bookmarks == null || bookmarks.size() == 0)
			return null;
		ArrayList<String> ids = new ArrayList<String>();
		for(int i = 0 ; i < bookmarks.size() ;i++){
			ids.add(bookmarks.get(i).bookmarkID);
		}
		
		return ids;
	}
	
	
	/***
	 * 读取 cxt 查找 userCover 的全部用户书签,有序
	 * @param cxt
	 * @param userCover
	 * @return
	 */
	public static ArrayList<Bookmark> getGuestUserBookmarks(Context cxt, String userCover){
		// Passes the same fixed user ID as getGuestBookSystemBookmarks.
		return getUserBookmarks(cxt, userCover, "00000");
	}
	
	public static ArrayList<Bookmark> getUserBookmarks(Context cxt, String userCover){
		return getUserBookmarks(cxt, userCover, ClientInfoUtil.getUserID());
	}
	/***
	 * 读取 cxt 查找 userCover 的全部用户书签,有序
	 * @param cxt
	 * @param userCover
	 * @param userId
	 * @return
	 */
	private static ArrayList<Bookmark> getUserBookmarks(Context cxt, String userCover, String userId){
		// Reads user bookmarks from the BookRackDataBaseHelper row whose bookid equals userCover,
		// not from the provider. Only the first matching row is used, and a missing row gives an
		// empty list.
		ArrayList<Bookmark> contentBookmarks = new ArrayList<Bookmark>();
		
		BookRackDataBaseHelper ydb = BookRackDataBaseHelper.getInstance(cxt);
		Cursor c = ydb.query("select * from goodlook_reader_shujia where bookid = ?",new String[]{userCover});
		if(c == null||c.getCount()==0){
			c.close();
			return contentBookmarks;
		}
		c.moveToNext();
		//分割书签
		
		String markInfo = c.getString(4);
		// Column 4 of the row holds the mark JSON, for example
		// {'markNum':'2','markInfo':[{'mark':'120=Intro=120=c7=Ch 7'},...]}. A markNum of 0 means
		// no markInfo array is read. A JSONException is printed, and the marks parsed so far are
		// returned.
		try {
			int markNum = Integer.valueOf(new JSONObject(markInfo).getString("markNum"));
			if(markNum!=0){
				JSONArray arraymark = new JSONObject(markInfo).getJSONArray("markInfo");
				for(int i=0;i<arraymark.length();i++){
					String tmpmark = arraymark.getJSONObject(i).getString("mark");
					// Each mark is position=name=position=chapterID=chapterName, as built by
					// saveUserBookmark. The limit -1 keeps empty trailing fields, so an empty
					// chapter name still gives five parts. Part 2, the repeated position, is
					// skipped: "120=Intro=120=c7=Ch 7" gives position 120, name Intro, chapter c7
					// and chapter name Ch 7.
					String[] tmparray = tmpmark.split("=", -1);
					Bookmark mark = new Bookmark();
					mark.position = Integer.valueOf(tmparray[0]);
					mark.bookmarkName = tmparray[1];
					mark.chapterID = tmparray[3];
					mark.chapterName = tmparray[4];
					// 删除书签时按书名和书籍ID找书架记录
					mark.contentID = userCover;
					// Only position, name, chapter and book fields are set; type, status and times
					// stay as a new Bookmark has them.
					mark.contentName = c.getString(c.getColumnIndex("name"));
					// saveUserBookmark appends, so the newest is put first
					contentBookmarks.add(0, mark);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		
		c.close();
		return contentBookmarks;
	}

	
	/**
	 * 提供需要进行删除的书签id，安照','进行分割
	 * @param ids
	 * @return
	 */
	private static String getIds(String[] ids) {
		// Joins without quotes. With the "?" arrays the delete methods build, this produces the
		// placeholder list for an IN clause.
		return getIds(ids, "");
	}
	
	private static String getIds(String[] ids, String quote){
		// Returns "" for null or empty input, which would leave an empty IN clause, so each caller
		// here checks for an empty array first. A null quote is treated as no quote. For {"a","b"}
		// with quote "'" the result is 'a','b'.
		String where = "";
		if(ids == null || ids.length == 0)
			return where;
		
		if(quote == null)
			quote = "";
		
		for(String id : ids){
			where = where + quote +  id + quote  + ",";
		}
		
		// Drops the comma added after the last element.
		return where.substring(0, where.length()-1);
	}
	
	/**
	 * Escapes backslashes and single quotes so the text can sit inside a single-quoted JSON string.
	 */
	private static String escapeMark(String mark) {
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of a
		// quote is not doubled again; it's becomes it\'s.
		return mark.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	
	/**
	 * 获得有声读物的书签
	 */
	public static ArrayList<Bookmark> getVoiceSystemBookmarks(Context cxt) {
		return getVoiceSystemBookmarks(cxt, ClientInfoUtil.getUserID());
	}
	
	public static ArrayList<Bookmark> getVoiceSystemBookmarks(Context cxt, String userId){
		ArrayList<Bookmark> systemBookmarks = new ArrayList<Bookmark>();
		
		// Keeps the user's type-2 rows of the voice content type whose status is not 4, newest
		// first and capped at MAX_BOOK_SIZE. Hidden status 6 rows are included.
		String where = "user_id = ? AND type = ? AND content_info_type = ? AND status != ?";
		String order = "CAST(create_time AS LONG) DESC" ;
		String[] args = {userId, "2", ""+ContentInfo.CONTENT_TYPE_VOICE, "4"};
		Uri uri = BookmarkTableMetaData.CONTENT_URI.buildUpon().appendQueryParameter("limit", MAX_BOOK_SIZE + "").build();
		Cursor c = cxt.getContentResolver().query(uri, null, where, args, order);
		if(c != null){
			int index = 0;
			boolean hasNext = c.moveToFirst();
			while(hasNext && index < MAX_BOOK_SIZE){
				Bookmark bookmark = getBookmark(c);
				systemBookmarks.add(bookmark);
				index ++;
				hasNext = c.moveToNext();
			}
			c.close();
		}
		
		return systemBookmarks;
	}
	/**
	 * 新建书签
	 * ,bookmarkID,bookmarkName,addBookmarkTime, contentID,
	 * chapterID,chapterName,position, bookmarkType,contentType,
	 * contentName, author,status 
	 * @return
	 */
	public static Bookmark newBookmark(String bookmarkID, String bookmarkName, String addBookmarkTime, String contentID, String chapterID, String chapterName, int position, int bookmarkType, String contentType , String contentName, String author,int status){
		return newBookmark(bookmarkID, bookmarkName, addBookmarkTime, contentID, chapterID, chapterName, position, bookmarkType, contentType, contentName, author, status, null);
	}
	/**
	 * 新建书签
	 * @return
	 */
	public static Bookmark newBookmark(String bookmarkID, String bookmarkName, String addBookmarkTime, String contentID, String chapterID, String chapterName, int position, int bookmarkType, String contentType , String contentName, String author,int status, String logoUrl){
		// Copies every argument into a new Bookmark. showTime is filled only when addBookmarkTime
		// parses as a millisecond count.
		Bookmark bookmark = new Bookmark();
		
		bookmark.bookmarkID = bookmarkID;
		bookmark.bookmarkName = bookmarkName;
		bookmark.addBookmarkTime = addBookmarkTime;
		bookmark.contentID = contentID;
		bookmark.chapterID = chapterID;
		bookmark.chapterName = chapterName;
		bookmark.position = position;
		bookmark.bookmarkType = bookmarkType;
		bookmark.contentType = contentType;

		bookmark.contentName = contentName;
		bookmark.author = author;
		bookmark.status = status;
		bookmark.logoUrl = logoUrl;	
		try{
			// A null or non-numeric time throws NumberFormatException, which is caught here, so
			// "abc" leaves showTime as a new Bookmark has it.
			long showTime = Long.valueOf(bookmark.addBookmarkTime);
			bookmark.showTime = sdf.format(new Date(showTime));
		}catch(NumberFormatException e){
			// 什么都没有做
		}
		return bookmark;
	}

	/**
	 * 新建本地系统书签
	 * @return
	 */
	public static Bookmark newLocalSystemBookmark(String contentID, String chapterID, String chapterName, int position, String contentType, String contentName, String author, String logoUrl){
		// Creates a local system bookmark: bookmarkID "-1" like every newLocal* factory, type 2,
		// status 2, and create_time set to now. Status 2 is one of the two values
		// softDeleteAllBookSystemBookmark marks.
		return newBookmark("-1", "system bookmark", "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 2, contentType, contentName, author, 2, logoUrl);
	}

	public static Bookmark newLocalUnCEBSystemBookmark(String contentID, String chapterID, String chapterName, int position, String contentType, String contentName, String author){
		// Type 2 with status 0 and no logo. Status 0 rows are left alone by
		// softDeleteAllBookSystemBookmark, which only touches status 1 or 2.
		return newBookmark("-1", "system bookmark", "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 2, contentType, contentName, author, 0);
	}

	public static Bookmark newLocalUnCEBUserBookmark(String contentID, String bookmarkName, String chapterID, String chapterName, int position, String contentType, String contentName, String author){
		// Type 1 with status 0; the name comes from the caller instead of "system bookmark".
		return newBookmark("-1", bookmarkName, "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 1, contentType, contentName, author, 0);
	}

	/**
	 * 新建本地用户书签
	 * @return
	 */
	public static Bookmark newLocalUserBookmark(String contentID, String bookmarkName, String chapterID, String chapterName, int position, String contentType, String contentName, String author){
		// Type 1 with status 2 and a caller-supplied name; no logo is set.
		return newBookmark("-1", bookmarkName, "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 1, contentType, contentName, author, 2);
	}

	/**
	 * 新建本地有声读物的系统书签
	 * @return
	 */
	public static Bookmark newLocalVoiceSystemBookmark(String contentID, String chapterID, String chapterName, int position, String contentName, String author, String logoUrl){
		// Content type is forced to ContentInfo.CONTENT_TYPE_VOICE and status to 3, so
		// getReadSystemBookmarks excludes these rows on both its status and content type filters.
		return newBookmark("-1", "system bookmark", "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 2, ContentInfo.CONTENT_TYPE_VOICE, contentName, author, 3, logoUrl);
	}

	/**
	 * 新建网络返回的系统书签
	 * @return
	 */
	public static Bookmark newNetSystemBookmark(String bookmarkID, String contentID, String chapterID, String chapterName, int position, String contentType, String contentName, String author){
		// Keeps the given bookmarkID, uses status 1 (which softDeleteAllBookSystemBookmark marks),
		// and stamps create_time with the current time.
		return newBookmark(bookmarkID, "system bookmark", "" + System.currentTimeMillis(), contentID, chapterID, chapterName, position, 2, contentType, contentName, author, 1);
	}

	public static Bookmark newSystemBookmark(String bookmarkID, String bookmarkName, String addBookmarkTime, String contentID, String chapterID, String chapterName, int position, int bookmarkType, String contentType , String contentName, String author,int status, String logoUrl){
		// Passes its arguments straight through to the 13-argument newBookmark.
		return newBookmark(bookmarkID, bookmarkName, addBookmarkTime, contentID, chapterID, chapterName, position, bookmarkType, contentType, contentName, author, status, logoUrl);
	}


	/**
	 * 按给定类型添加书签到数据库
	 * @param context
	 * @param bookmark
	 * @param type
	 * @return
	 */
	private static boolean saveBookmark(Context context, Bookmark bookmark, int type){
		// Overwrites bookmarkType on the caller's object before writing, so the Bookmark passed in
		// is changed as a side effect.
		if(bookmark == null)
			return false;
		
		bookmark.bookmarkType = type;
		
		return saveBookmark(context, bookmark);
	}
	
	/**
	 * 把书签写入数据库
	 * @param context
	 * @param bookmark
	 * @return
	 */
	private static boolean saveBookmark(Context context, Bookmark bookmark) {
		
		// Inserts a new row without looking for an existing one; saveSystemBookmark decides
		// between insert and update before calling this. Returns true once insert returns.
		ContentValues values = getBookmarkContentValues(bookmark);
		
		context.getContentResolver().insert(BookmarkTableMetaData.CONTENT_URI, values);
		return true;
	}

	
	public static synchronized boolean saveHideSystemBookmark(Context cxt, Bookmark bookmark){
		// Sets the caller's bookmark to status 6, the value the display queries exclude and
		// getHideSystemBookmark selects, then saves through the same insert-or-update path.
		bookmark.status = 6;
		return saveSystemBookmark(cxt, bookmark, true);
	}
	
	/**
	 * 保存当前登陆id的系统书签
	 * @param cxt
	 * @param bookmark
	 * @return
	 */
	public static synchronized boolean saveSystemBookmark(Context cxt, Bookmark bookmark){	
		return saveSystemBookmark(cxt, bookmark, true);
	} 
	
	/**
	 * 保存系统书签，已存在（包括软删除的）则更新
	 * @param cxt
	 * @param bookmark
	 * @return
	 */
	public static synchronized boolean saveSystemBookmark(Context cxt, Bookmark bookmark, boolean update){
		// A null bookmark returns false. The existence check matches book, current user and type 2
		// regardless of status, so a soft-deleted or hidden row is overwritten in place, its
		// status replaced by bookmark.status, rather than duplicated. Being synchronized on the
		// class keeps this check-then-write from interleaving with the other synchronized save
		// methods.
		if(bookmark == null)
			return false;	
		
		else if(hasSystemBookmarkAndSoftDelet(cxt, bookmark.contentID))
			return updateSystemBookmark(cxt, bookmark);
		
		else
			return saveBookmark(cxt, bookmark, 2);
	}
	
	/**
	 * 保存多个系统书签
	 * @param cxt
	 * @param bookmarks
	 */
	public static void saveSystemBookmarks(Context cxt, ArrayList<Bookmark> bookmarks){
		// Null or empty input does nothing. Each entry goes through the same insert-or-update
		// path, which makes one query and one write per bookmark.
		if(bookmarks != null && bookmarks.size() != 0){
			for(Bookmark bookmark : bookmarks){
				LogUtil.v("save system bookmakr id: " + bookmark.bookmarkID + "; contentId: " + bookmark.contentID
						+ "; time: " + bookmark.addBookmarkTime + "; name: " + bookmark.contentName);
				saveSystemBookmark(cxt, bookmark, false);
			}
		}
	}
	
	
/**
	 * 保存用户书签
	 * @param context
	 * @param bookmark
	 * @return
	 */
	public static boolean saveUserBookmark(Context context, Bookmark bookmark) {
		// Keeps user bookmarks in the BookRackDataBaseHelper table, not the provider. If the book
		// has no row there yet, one is inserted with an empty mark list {'markNum':'0'} so the
		// lookup below finds it.
		if(bookmark == null)
			return false;
		BookRackDataBaseHelper ydb = BookRackDataBaseHelper.getInstance(context);
		if(!ydb.dbBookIsLive(bookmark.contentID)){
			String currentTime = TimeUtil.getNowTime();
			ydb.execSQL("insert into goodlook_reader_shujia(name,bookid,iconpath,mark,chapternum,author,state,changetime,last)" +
					" values(?,?,?,?,?,?,?,?,?)", new Object[]{
					bookmark.contentName,bookmark.contentID,
					bookmark.logoUrl,"{'markNum':'0'}",
					""+bookmark.chapterNum,bookmark.author,
					bookmark.status+"",currentTime,bookmark.chapterIndex+"#0.00f#"+bookmark.chapterName});
		}

		// The row is found by both name and bookid, so if the stored name differs from
		// bookmark.contentName no row matches and false is returned.
		Cursor c = ydb.query("select * from goodlook_reader_shujia where name = ? and bookid = ?",
				new String[]{bookmark.contentName,bookmark.contentID});
		if(c!=null){
			if(!c.moveToNext()){
				c.close();
				return false;
			}
			ArrayList<String> allMarks = new ArrayList<String>();
			// Column 4 is read as the mark JSON text.
			String markInfo = c.getString(4);
			try {
				int markNum = Integer.valueOf(new JSONObject(markInfo).getString("markNum"));
				// The position appears twice; getUserBookmarks reads the first copy and skips the
				// second. This exact text is also what duplicate checks compare here and in
				// hasUserBookmark and softDeleteUserBookmark.
				String saveMark = bookmark.position+"="+bookmark.bookmarkName+"="+
						bookmark.position+"="+bookmark.chapterID+"="+bookmark.chapterName;
				// When the row has no marks, the list is just the new mark, and markNum goes from
				// 0 to 1 below.
				String sMarkTmp = "{'mark':'"+escapeMark(saveMark)+"'}";

				// With existing marks, the whole list is rebuilt: each old mark is escaped and
				// wrapped again, and the new one is appended last. If an identical mark exists,
				// the method returns true without writing, and the finally block still closes the
				// cursor.
				if(markNum!=0){
					JSONArray arraymark = new JSONObject(markInfo).getJSONArray("markInfo");
					for(int i=0;i<arraymark.length();i++){
						String tmpmark = arraymark.getJSONObject(i).getString("mark");
						allMarks.add(tmpmark);
					}
					// markNum is reset to the real array length before the increment, so two
					// stored marks plus the new one give 3 even if the stored count differed.
					markNum = arraymark.length();
					sMarkTmp = "";
					for(int i=0;i<markNum;i++){
						String tmpStr = allMarks.get(i).toString();
						if(tmpStr.equals(saveMark)){
							return true;
						}else{
							sMarkTmp += "{'mark':'"+escapeMark(tmpStr)+"'},";
						}
					}
					sMarkTmp += "{'mark':'"+escapeMark(saveMark)+"'}";
				}
				markNum ++;
				// The result looks like {'markNum':'1','markInfo':[{'mark':'120=Intro=120=c7=Ch
				// 7'}]}. It uses single-quoted strings, which the org.json parser accepts when the
				// row is read back.
				saveMark = "{'markNum':'"+markNum+"','markInfo':["+sMarkTmp+"]}";
				ydb.execSQL("update goodlook_reader_shujia set mark = ? where name = ? and bookid =?", new Object[]{saveMark,
						bookmark.contentName,bookmark.contentID});
			} catch (JSONException e) {
				// Malformed mark text aborts before any write and returns false.
				e.printStackTrace();
				return false;
			}finally{
				c.close();
			}

		}
		return true;
	}
	
	/**
	 * 保存多本書的用戶書簽
	 * @param cxt
	 * @param bookmarks
	 */
	public static void saveUserBookmarks( Context cxt, ArrayList<Bookmark> bookmarks){
		
		// Each call may insert a row for its book; individual results are not returned.
		for(Bookmark bookmark : bookmarks){
			saveUserBookmark(cxt, bookmark);
		}
	}
	/**
	 * 软删除符合条件的书签（状态置为软删除）
	 * @param where
	 * @param whereArgs
	 * @return 返回更新的书签数量
	 */
	private static int softDelete(Context context,Uri uri,  String where, String[] whereArgs){
		// Sets status 4 on every matching row instead of deleting it. The listing queries filter
		// that value out and the getAllSoftDelete* methods select it. Returns the number of rows
		// updated.
		ContentValues values = new ContentValues();
		values.put("status", 4);
		return context.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, values, where, whereArgs);
	}
	
	/**
	 * 软删除当前账号的全部系统书签，返回是否删除成功
	 * 
	 */
	public static boolean softDeleteAllBookSystemBookmark(Context cxt){
		return softDeleteAllBookSystemBookmark(cxt, ClientInfoUtil.getUserID());
	}
	public static boolean softDeleteAllBookSystemBookmark(Context cxt, String userID){
		// Only status 1 or 2 rows are marked; rows with other statuses, such as 0, 3 and the
		// hidden 6, keep their status.
		String where = "user_id = ? AND type = ? AND (status = ? OR status = ? )";
		String[] args = {userID, "2", "1", "2"};		
		return softDelete(cxt,BookmarkTableMetaData.CONTENT_URI,  where, args) > 0;
	}
	
	/**
	 * 软删除系统书签，返回是否删除成功
	 * @param cxt
	 * @param contentInfoId
	 * @return
	 */
	public static boolean softDeleteSystemBookmark(Context cxt, String contentInfoId){
		// Marks every type-2 row of this book and account as soft-deleted, hidden rows included.
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] args = {contentInfoId, ClientInfoUtil.getUserID(), "2"};
		
		return softDelete(cxt,BookmarkTableMetaData.CONTENT_URI,  where, args) > 0;
	}
	
	/**
	 * 软删除系统书签，返回是否删除成功
	 * @param cxt
	 * @param contentInfoIds
	 * @return
	 */
	public static boolean softDeleteSystemBookmark(Context cxt, String[] contentInfoIds){
		if(contentInfoIds == null || contentInfoIds.length == 0)
			return false;
		
		// 用占位符传入id，避免拼接SQL
		String[] marks = new String[contentInfoIds.length];
		// Same placeholder layout as deleteSystemBookmark(Context, String[]), but matching rows
		// are updated to status 4 instead of being removed.
		String[] args = new String[contentInfoIds.length + 1];
		for(int i = 0; i < contentInfoIds.length; i++){
			marks[i] = "?";
			args[i] = String.valueOf(contentInfoIds[i]);
		}
		args[contentInfoIds.length] = String.valueOf(ClientInfoUtil.getUserID());
		String where = "content_info_id IN (" + getIds(marks) + ") AND user_id = ? AND type = 2";
		
		return softDelete(cxt,BookmarkTableMetaData.CONTENT_URI,  where, args) > 0;
	}
	
	/**删除用户的单个书签
	 * 
	 * @param context
	 * @param bookmark
	 * @return
	 */
	public static boolean softDeleteUserBookmark(Context context, Bookmark bookmark){
		// Unlike softDeleteUserBookmarks(Context, String), which updates provider rows, this
		// removes the mark from the row's JSON entirely and keeps no status 4 copy. Like
		// saveUserBookmark, it may first insert an empty row for the book.
		ArrayList<String> allMarks = new ArrayList<String>();
		if(bookmark==null)
			return false;
		boolean isSoftDel = false;
		BookRackDataBaseHelper ydb = BookRackDataBaseHelper.getInstance(context);
		
		if(!ydb.dbBookIsLive(bookmark.contentID)){
			String currentTime = TimeUtil.getNowTime();
			ydb.execSQL("insert into goodlook_reader_shujia(name,bookid,iconpath,mark,chapternum,author,state,changetime,last)" +
					" values(?,?,?,?,?,?,?,?,?)", new Object[]{
					bookmark.contentName,bookmark.contentID,
					bookmark.logoUrl,"{'markNum':'0'}",
					""+bookmark.chapterNum,bookmark.author,
					bookmark.status+"",currentTime,bookmark.chapterIndex+"#0.00f#"+bookmark.chapterName});
		}

		Cursor c = ydb.query("select * from goodlook_reader_shujia where name = ? and bookid = ?",
				new String[]{bookmark.contentName,bookmark.contentID});
		if(c!=null){
			if(!c.moveToNext()){
				c.close();
				return false;
			}
			String markInfo = c.getString(4);
			int markNum;
			try {
				markNum = Integer.valueOf(new JSONObject(markInfo).getString("markNum"));

				String saveMark = bookmark.position+"="+bookmark.bookmarkName+"="+
						bookmark.position+"="+bookmark.chapterID+"="+bookmark.chapterName;
				String sMarkTmp = "";
				if(markNum>0){
					JSONArray arraymark = new JSONObject(markInfo).getJSONArray("markInfo");
					for(int i=0;i<arraymark.length();i++){
						String tmpmark = arraymark.getJSONObject(i).getString("mark");
						allMarks.add(tmpmark);
					}
					int len = arraymark.length();
					// Every mark equal to the target is dropped and the rest are escaped again and
					// joined with trailing commas. With marks A, B, C and target B this leaves
					// "{'mark':'A'},{'mark':'C'},".
					for(int i=0;i<len;i++){
						String tmpStr = allMarks.get(i).toString();
						if(tmpStr.equals(saveMark)){
							isSoftDel = true;
						}else{
							sMarkTmp += "{'mark':'"+escapeMark(tmpStr)+"'},";
						}
					}
					// When no stored mark matches, nothing is written and false is returned.
					if(isSoftDel){
						// The new count is the old length minus one, so 3 marks give 2.
						markNum = len - 1;
						// 去掉末尾多余的逗号
						if(markNum>0)
							sMarkTmp = sMarkTmp.substring(0, sMarkTmp.lastIndexOf(","));
						// Removing the last mark leaves markNum 0 with an empty markInfo array,
						// which the read and save paths treat as having no marks.
						saveMark = "{'markNum':'"+markNum+"','markInfo':["+sMarkTmp+"]}";
						ydb.execSQL("update goodlook_reader_shujia set mark = ? where name = ? and bookid =?", new Object[]{saveMark,
								bookmark.contentName,bookmark.contentID});
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}finally{
				c.close();
			}
		}else{
			isSoftDel = false;
		}

		return isSoftDel;
	}
	
	/**
	 * 软删除用户书签，返回是否删除成功
	 * @param cxt
	 * @param ContentInfoId
	 * @return
	 */
	public static boolean softDeleteUserBookmarks(Context cxt, String ContentInfoId){
		// Soft-deletes all type-1 provider rows for the book; only softDelete is called, so the
		// JSON marks in the BookRackDataBaseHelper row stay as they are.
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] args = {ContentInfoId, ClientInfoUtil.getUserID(), "1"};
		
		return softDelete(cxt,BookmarkTableMetaData.CONTENT_URI,  where, args) > 0;
	}
	
	
	/**
	 * 软删除多个用戶书签
	 * @param cxt
	 * @param bookmarks
	 * @return
	 */
	public static boolean softDeleteUserBookmarks(Context cxt, ArrayList<Bookmark> bookmarks){
		// Calls the JSON-based softDeleteUserBookmark for each entry and returns true once the
		// loop ends, whatever each call returned.
		for(Bookmark bookmark : bookmarks){
			softDeleteUserBookmark(cxt,bookmark);
		}
		return true;
	}
	
	/**
	 * Overwrites the type-1 provider row matched by book, current user, chapter and position with
	 * every stored field of the bookmark; returns true if any row matched.
	 */
	private static boolean updateUserBookmark(Context cxt, Bookmark bookmark){
		ContentValues values = getBookmarkContentValues(bookmark);
		String where = "content_info_id = ? AND user_id = ? AND " +
				"type = ? AND chapter_id = ? AND " +
				"word_index = ?";
		String[] selectionArgs = {bookmark.contentID,ClientInfoUtil.getUserID(),"1",bookmark.chapterID,""+bookmark.position};
		return cxt.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, values, where, selectionArgs) >0;
	}
	/**
	 * 更新当前账号下对应contentID的系统书签
	 * @param cxt
	 * @param bookmark
	 * @return
	 */
	private static boolean updateSystemBookmark(Context cxt, Bookmark bookmark) {
		// An empty logo_url is dropped from the update so an existing logo is kept. Every other
		// column, status and create_time included, is overwritten, which is how saveSystemBookmark
		// brings back a soft-deleted row.
		ContentValues values = getBookmarkContentValues(bookmark);
		if(TextUtils.isEmpty(values.getAsString("logo_url")))
			values.remove("logo_url");
		// Matches every type-2 row for the book and account, so if several exist they all get the
		// same values.
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] selectionArgs = {bookmark.contentID, ClientInfoUtil.getUserID(), "2"};
		int num = cxt.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, values, where, selectionArgs);
		return num>0;
	}
	
	/**
	 * 获得当前账号的所有状态不为软删除的全部用户书签列表
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Bookmark> getUserAllBookmarks(Context context) {
		return getUserAllBookmarks(context, ClientInfoUtil.getUserID());
	}
	/**
	 * 
	 * @param context
	 * @param userID
	 * @return
	 */
	private static ArrayList<Bookmark> getUserAllBookmarks(Context context,String userID ){
		ArrayList<Bookmark> userBookmarks = new ArrayList<Bookmark>();
		// Reads provider rows only: type 1 for the account with status other than 4, unsorted.
		// Marks stored in JSON by saveUserBookmark do not show up here.
		String where = "user_id = ? AND type = ? AND status != ?";
		String[] whereArgs = {userID, "1", "4"};
		
		Cursor c = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, whereArgs, null);
		
		if(c != null){
			if(c.moveToFirst()){
			do{
				Bookmark bookmark = getBookmark(c);
				userBookmarks.add(bookmark);
			}while(c.moveToNext());
			}
			c.close();
		}
		return userBookmarks;
	}
	
	/**
	 * 更新下载书籍的logo图片url
	 * @param cxt
	 * @param logoUrl
	 * @param contentInfoId
	 * @return 更新的书签数量
	 */
	public static int updateDownloadinfoLogoUrl(Context cxt, String logoUrl, String contentInfoId){
		// Either argument empty returns 0 without an update. The match is on content_info_id
		// alone, so rows of every account and both bookmark types for the book get the new logo.
		if(TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(contentInfoId))
			return 0;
		
		ContentValues values = new ContentValues();
		values.put("logo_url", logoUrl);
		String where = "content_info_id = ?";
		String[] selectArgs = {contentInfoId};
		return cxt.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, values, where, selectArgs);
		
	}
	
	/**
	 * 查看系统书签是否存在，并且状态不能为软删除或隐藏
	 * @param cxt
	 * @param contentId
	 * @return
	 */
	public static boolean hasShowSystemBookmark(Context cxt, String contentId){
		if(!TextUtils.isEmpty(contentId)){
			// A null or empty contentId returns false. Otherwise counts the type-2 rows for the
			// book and account whose status is neither 4 nor 6, and returns true if there is at
			// least one.
			String[] args = {contentId, ClientInfoUtil.getUserID(), "2", "4", "6"};
			String where = "content_info_id = ? AND user_id = ? AND type = ? AND status != ? AND status != ?";
			Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

			int count = 0;
			if(c != null){
				count = c.getCount();
				c.close();
			}
			return count > 0;

		}

		
		return false;
	}
	
	/**
	 * 查询隐藏的系统书签
	 * @param context
	 * @param contentID
	 * @return
	 */
	public static Bookmark getHideSystemBookmark(Context context,String contentID){
		// Returns the first hidden (status 6) system bookmark of the book for the account, or null
		// when none exists or contentID is empty.
		Bookmark mark = null;
		if(!TextUtils.isEmpty(contentID)){
		    String[] args = {contentID, ClientInfoUtil.getUserID(), "2", "6"};
			String where = "content_info_id = ? AND user_id = ? AND type = ? AND status = ?";
			Cursor c = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

			if(c != null){
				if(c.moveToFirst()){
					mark = getBookmark(c);
				}
				c.close();
			}
		}
		return mark;
	}
	/**
	 * 查询系统书签
	 * @param context
	 * @param contentID
	 * @return
	 */
	public static Bookmark getSystemBookmark(Context context,String contentID){
		Bookmark mark = null;
		if(!TextUtils.isEmpty(contentID)){
		    // Includes hidden status 6 rows but not soft-deleted ones; if several match, the first
		    // row the cursor returns is used.
		    String[] args = {contentID, ClientInfoUtil.getUserID(), "2", "4"};
			String where = "content_info_id = ? AND user_id = ? AND type = ? AND status != ?";
			Cursor c = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

			if(c != null){
				if(c.moveToFirst()){
					mark = getBookmark(c);
				}
				c.close();
			}
		}
		return mark;
	}
	/**
	 * 查看系统书签是否存在，不会查询软删除的系统书签
	 * @param context
	 * @param contentId
	 * @return
	 */
	public static boolean hasSystemBookmark(Context context,String contentId){
		if(!TextUtils.isEmpty(contentId)){
		    // Same filter as getSystemBookmark, reduced to a yes/no on the row count.
		    String[] args = {contentId, ClientInfoUtil.getUserID(), "2", "4"};
			String where = "content_info_id = ? AND user_id = ? AND type = ? AND status != ?";
			Cursor c = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

			int count = 0;
			if(c != null){
				count = c.getCount();
				c.close();
			}

			return count > 0;

		}
		return false;
	}
	/**
	 * 查看系统书签是否存在，包括软删除的系统书签
	 * @param cxt
	 * @param contentId
	 * @return
	 */
	private static boolean hasSystemBookmarkAndSoftDelet(Context cxt, String contentId){
		// Has no status filter, so soft-deleted and hidden rows count too. saveSystemBookmark
		// relies on this to update instead of insert, so a book gains no second type-2 row through
		// that path.
		if(!TextUtils.isEmpty(contentId)){
			String[] args = {contentId, ClientInfoUtil.getUserID(), "2"};
			String where = "content_info_id = ? AND user_id = ? AND type = ? ";
			Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

			int count = 0;
			if(c != null){
				count = c.getCount();
				c.close();
			}

			return count > 0;

		}
		return false;
	}
	
	/**
	 * 查看用户书签是否存在
	 * @return
	 */
	public static boolean hasUserBookmark(Context cxt, Bookmark bookmark){
		// Checks the JSON in the BookRackDataBaseHelper row, not the provider, and may insert an
		// empty row as a side effect. Returns true only when a stored mark text equals
		// position=name=position=chapterID=chapterName for this bookmark, so names and chapter
		// names must match exactly.
		if(bookmark == null)
			return false;
		if(!TextUtils.isEmpty(bookmark.contentID)){
			BookRackDataBaseHelper ydb = BookRackDataBaseHelper.getInstance(cxt);
			if(!ydb.dbBookIsLive(bookmark.contentID)){
				String currentTime = TimeUtil.getNowTime();
				ydb.execSQL("insert into goodlook_reader_shujia(name,bookid,iconpath,mark,chapternum,author,state,changetime,last)" +
						" values(?,?,?,?,?,?,?,?,?)", new Object[]{
						bookmark.contentName,bookmark.contentID,
						bookmark.logoUrl,"{'markNum':'0'}",
						""+bookmark.chapterNum,bookmark.author,
						bookmark.status+"",currentTime,bookmark.chapterIndex+"#0.00f#"+bookmark.chapterName});
			}

			Cursor c = ydb.query("select * from goodlook_reader_shujia where name = ? and bookid = ?",
					new String[]{bookmark.contentName,bookmark.contentID});
			if(c!=null){
				if(!c.moveToNext()){
					c.close();
					return false;
				}
				ArrayList<String> allMarks = new ArrayList<String>();
				String markInfo = c.getString(4);
				try {
					int markNum = Integer.valueOf(new JSONObject(markInfo).getString("markNum"));
					// A markNum of 0 skips the array, so a row with no marks gives false.
					if(markNum!=0){
						JSONArray arraymark = new JSONObject(markInfo).getJSONArray("markInfo");
						for(int i=0;i<arraymark.length();i++){
							String tmpmark = arraymark.getJSONObject(i).getString("mark");
							allMarks.add(tmpmark);
						}
						int len = arraymark.length();
						String saveMark = bookmark.position+"="+bookmark.bookmarkName+"="+
								bookmark.position+"="+bookmark.chapterID+"="+bookmark.chapterName;

						for(int i=0;i<len;i++){
							String tmpStr = allMarks.get(i).toString();
							if(tmpStr.equals(saveMark)){
								return true;
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}finally{
					c.close();
				}
			}
		}
		
		return false;
	}
	/**
	 * 查看用户书签是否存在，包括软删除的用户书签
	 * @param cxt
	 * @param bookmark
	 * @return
	 */
	private static boolean hasUserBookmarkAndSoftDelet(Context cxt, Bookmark bookmark){
		// Provider lookup keyed like deleteUserBookmark but with no status filter, so soft-deleted
		// rows count as present.
		if(bookmark == null || TextUtils.isEmpty(bookmark.contentID))
			return false;
		
	    String[] args = {bookmark.contentID, ClientInfoUtil.getUserID(), "1", bookmark.chapterID,bookmark.position+""};
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?" ;
		Cursor c = cxt.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, null, where, args, null);

		int count = 0;
		if(c != null){
			count = c.getCount();
			c.close();
		}
		return count > 0;
	}


}
