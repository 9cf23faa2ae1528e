/*
 * Serves the publish page from the cache file ConFigFile.SD_Cache/public.t, whose state
 * CacheHelperHomePage judges. Codes -1 and 1 go straight to the handler as empty messages. Only
 * code 2 passes the URL and the file path to the base class's doBaseHttpFileCache.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.CacheHelperHomePage;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.util.Map;

/**
 * 
 * <p>
 * Description:出版页面
 */
public class PublishPageThread extends BaseHttpThread {

	private String filepath = null;
	private Context context;

	public PublishPageThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
		this.context = context;
	}

	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/publish.htm";
		SDCardUtil.createFolder(ConFigFile.SD_Cache);
		// The file is named public.t, not after the endpoint, so anything that reads this cache
		// must use the same name.
		filepath = ConFigFile.SD_Cache + "/public.t";
		int caCheAvailability = CacheHelperHomePage.caCheAvailability(new File(
				filepath), context);
		// -1: 缓存不可用, 1: 缓存有效, 2: 需要从服务器更新
		switch (caCheAvailability) {
		case -1:
			handler.sendEmptyMessage(-1);
			break;
		case 1:
			handler.sendEmptyMessage(1);
			break;
		case 2:
			// The base method gets the cache path as well as the URL, and this branch itself sends
			// no message. The URL is logged only on this branch.
			doBaseHttpFileCache(url, filepath);
			LogUtil.v(getFullUrl(url, maps));
			break;
		}
	}

}
