/*
 * Calls the base class's doBaseHttp for /book/comment/add.htm under ConFigFile.Url_Main on this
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
 * Description:提交评论线程
 */
public class SubmitCommentThread extends BaseHttpThread {
	public SubmitCommentThread(Context context,
			Handler handler, Map<String, String> map) {
		super(context, handler, map);
	}

	@Override
	public void run() {
		super.run();
		String url =ConFigFile.Url_Main + "/book/comment/add.htm";
		doBaseHttp(url);
		// Runs only after doBaseHttp returns, so the log line follows the request rather than
		// coming before it.
		LogUtil.v(getFullUrl(url, maps));
	}

}
