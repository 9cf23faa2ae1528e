/*
 * Loads a book's chapter catalog into a per-book .chap file and reports the result to the handler.
 * run creates the book's download folder and asks CacheHelper whether the existing file will do.
 * Only on code 2 does it fetch the catalog with HttpConnent.doHttpGet, write the UTF-8 bytes and
 * then send 1, while a "NO" reply sends -1. Every message is empty, so callers get the catalog
 * only from the file.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.CacheHelper;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 
 * <p>
 * Description:获取书籍目录线程
 */
public class ChapterThread extends BaseHttpThread {
	/**
	 * Used in the catalog query and as both the folder name and the file name under
	 * ConFigFile.SD_BookDownload.
	 */
	private String bookid;
	private String filepath=null;
	private Context context;
	public ChapterThread(String bookid,Context context,Handler handler, Map<String, String> map) {
		super(context,handler,map);
		this.bookid=bookid;
		this.context=context;
	}

	public void run() {
		super.run();
		// Asks for page 1 with a page size of 10000, so one call returns the whole catalog as long
		// as it has no more than 10000 entries.
		String 	url =ConFigFile.Url_Main+ "/book/catalog.htm?bookId="+bookid+"&pageNo=1&pageSize=10000";
		// The query is already part of the URL, so no map is passed for logging.
		LogUtil.v(getFullUrl(url, null));
		// Made before the cache check and the write. For example, bookid 42 gives the folder
		// SD_BookDownload/42 and the file SD_BookDownload/42/42.chap.
		SDCardUtil.createFolder(ConFigFile.SD_BookDownload+"/"+bookid);
		filepath=ConFigFile.SD_BookDownload+"/"+bookid+"/"+bookid+".chap";
		int caCheAvailability =CacheHelper.caCheAvailability(new File(filepath),context);
		// -1: 缓存不可用, 1: 缓存有效, 2: 需要从服务器更新
		switch (caCheAvailability) {
		case -1:
			handler.sendEmptyMessage(-1);
			break;
		case 1:
			handler.sendEmptyMessage(1);
			break;
		case 2:
			// Only this branch reaches the network. Any other code from CacheHelper leaves the
			// switch without sending a message.
			String html = HttpConnent.doHttpGet(url);
			if(html.equals("NO")){
				//无法获取数据了
				handler.sendEmptyMessage(-1);
			}else{
				try {
					FileUtil.writeSDCardFile(filepath, html.getBytes("utf-8"),
							false);
					handler.sendEmptyMessage(1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
	
			break;
		}
	}
}
