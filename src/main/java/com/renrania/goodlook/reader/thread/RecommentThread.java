/*
 * Calls the base class's doBaseHttp for /book/searchRecom.htm under ConFigFile.Url_Main on this
 * thread, then logs a URL built from that path and the stored map.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * <ul>
 * <li>Description:书籍阅读页底部推荐数据
 * 
 */
public class RecommentThread extends BaseHttpThread {
	public RecommentThread(Context context,
			Handler handler, Map<String, String> map) {
		super(context, handler, map);
	}
	@Override
	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/book/searchRecom.htm";
		doBaseHttp(url);
		// Runs only after doBaseHttp returns, so the log line follows the request rather than
		// coming before it.
		LogUtil.v(getFullUrl(url, maps));
	}
}
