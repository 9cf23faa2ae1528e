/*
 * Calls the base class's doBaseHttp for /start.htm under ConFigFile.Url_Main on this thread, then
 * logs a URL built from that path and the stored map.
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
 * Description:程序启动页数据
 */
public class StartPageThread extends BaseHttpThread {
	public StartPageThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
	}

	@Override
	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/start.htm";
		doBaseHttp(url);
		// Runs only after doBaseHttp returns, so the log line comes after the request has been
		// made.
		LogUtil.v(getFullUrl(url, maps));
	}
}
