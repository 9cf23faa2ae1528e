/*
 * Keeps one process-wide shelf manager that removes shelf rows from the local database and sends
 * add or delete requests for shelf books to the server. Network calls build a parameter map
 * (channel ID from app metadata, book IDs, phone) and run it on a worker thread. The thread's
 * reply arrives as a message on one of two Handlers. A reply with head.flag "0" invokes the
 * listener stored by the most recent add or delete call, so overlapping calls share one listener
 * field.
 */
package com.renrania.reader.shelf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrania.goodlook.reader.thread.BookBrackAddThread;
import com.renrania.goodlook.reader.thread.BookBrackDeleteThread;
import com.renrania.goodlook.reader.utils.BookRackDataBaseHelper;
import com.renrania.goodlook.reader.utils.DbAddListener;
import com.renrania.goodlook.reader.utils.DbDeleteListener;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfManager {

	private BookRackDataBaseHelper db;
	private ArrayList<String> deleteList;
	private static ShelfManager sInstance;
	private DbDeleteListener dbDeleteListener;
	private DbAddListener dbAddListener;
	private ShelfManager(Context context){
		db = BookRackDataBaseHelper.getInstance(context);
	}
	/**
	 * The Context from the first call builds the instance; later calls return it and ignore their
	 * Context.
	 */
	public static ShelfManager getInstance(Context context){
		if (sInstance == null) {
			synchronized (ShelfManager.class) {
				if(sInstance == null){
					sInstance = new ShelfManager(context);
				}
			}
			
		}
		return sInstance;
		
	}

	public void addShujiaNet(String bookIds,Context context,String phone,DbAddListener dbAddListener){
		this.dbAddListener = dbAddListener;
		if(bookIds!=null)
		{

				// ConcurrentHashMap rejects null values, so a null phone or channel value throws
				// NullPointerException here.
				ConcurrentHashMap<String, String> addMap = new ConcurrentHashMap<String, String>();
				addMap.put("CDId", AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID"));
				addMap.put("bookIds", bookIds);
				addMap.put("phone", phone);
				new Thread(new BookBrackAddThread(context, dbAddHandler,addMap)).start();
		
		}
	
	}

	public void deleteShujiaItemBatch(ArrayList<String> deleteList){
	
		this.deleteList = deleteList;
		Log.v("fcw123", "deletelist的大小:"+Integer.toString(this.deleteList.size()));
		String[] deleteArray = new String[deleteList.size()];
		    // Each ID becomes its own DELETE statement, quoted by sqlEscapeString so an ID like 42
		    // is matched as '42'; the whole array goes to shiwuSQL in one call.
		    for(int j=0;j<deleteList.size();j++)
			
				deleteArray[j] = "delete from goodlook_reader_shujia where bookid=" + DatabaseUtils.sqlEscapeString(String.valueOf(deleteList.get(j)));
		    String[] temp = new String[deleteList.size()];
			System.arraycopy(deleteArray,0,temp,0,deleteList.size());
			db.shiwuSQL(temp);
			Log.v("fcw123", "delete删除成功"+Integer.toString(this.deleteList.size()));
	}


	
	public void deleteShujiaItemNet(String phone,ArrayList<String> deleteList,Context context,DbDeleteListener dbDeleteListener){
		this.deleteList = deleteList;
		this.dbDeleteListener = dbDeleteListener;
		// An empty phone skips the request and no listener is called; a null phone throws
		// NullPointerException.
		if(!phone.equals(""))
		{
			String deleteBookId = "";
			
			for(int j=0;j<deleteList.size();j++)
			{
		
				deleteBookId = deleteBookId + deleteList.get(j)+",";
			}
			
				// Drops the trailing comma, e.g. IDs 12 and 34 give "12,34," then "12,34"; an
				// empty list leaves an empty string, and substring(0, -1) throws.
				deleteBookId = deleteBookId.substring(0,deleteBookId.length()-1);
				Log.v("fcw123", "本地和网络同步删除的书籍id---"+deleteBookId);
				ConcurrentHashMap<String, String> deleteMap = new ConcurrentHashMap<String, String>();
				deleteMap.put("CDId", AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID"));
				deleteMap.put("bookIds", deleteBookId);
				deleteMap.put("phone", phone);
				
				new Thread(new BookBrackDeleteThread(context, dbHandler,deleteMap)).start();
		
		}
	
	}


	/**
	 * Built in a field initializer with no Looper argument, so it is bound to the Looper of the
	 * thread that first creates ShelfManager. Only what 1 is handled; a flag other than "0" or
	 * unparsable JSON is only logged, and the listener is not called.
	 */
	private Handler dbHandler = new Handler() {
		public void handleMessage(Message msg) {
	
			switch (msg.what) {
			case 1:
				JSONObject obj;

				try {
					obj = new JSONObject((String)msg.obj);
					
					Log.v("fcw123", (String)msg.obj);
					if(obj.getJSONObject("head").getString("flag").equals("0"))
					{
						Log.v("fcw123", "网络删除成功后，本地数据库删除");
						dbDeleteListener.success();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};
	
	/**
	 * Handles replies the same way as dbHandler, but calls addSuccess on the listener stored by
	 * addShujiaNet.
	 */
	private Handler dbAddHandler = new Handler() {
		public void handleMessage(Message msg) {
	
			switch (msg.what) {
			case 1:
				JSONObject obj;

				try {
					obj = new JSONObject((String)msg.obj);
					
					Log.v("fcw123", (String)msg.obj);
					if(obj.getJSONObject("head").getString("flag").equals("0"))
					{
						Log.v("fcw123", "网络添加成功后，本地数据库添加");
						dbAddListener.addSuccess();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		};
	};
}
