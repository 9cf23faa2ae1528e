/*
 * Calls the base class's doBaseHttp for /book/hotWords.htm under ConFigFile.Url_Main on this
 * thread, then logs a URL built from that path and the stored map.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * 
 * <p>
 * Description:热搜词
 */
public class HotWordThread extends BaseHttpThread {
	public HotWordThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
	}

	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/book/hotWords.htm";
		doBaseHttp(url);
		// Runs only after doBaseHttp returns, so the log line comes after the request has been
		// made.
		LogUtil.v(getFullUrl(url, maps));
	}
}
