/*
 * Runnable that posts its parameter map to /mx/ranking.htm under ConFigFile.Url_Main through
 * doBaseHttp, hands the reply or PostFail to the handler, then logs the query-string URL.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/** 排行榜获取 */
public class BookRankFragmentThread extends BaseHttpThread
{

	public BookRankFragmentThread(Context context, Handler handler, Map<String, String> maps)
	{
		super(context, handler, maps);
	}

	public void run()
	{
		super.run();
		String requestUrl = ConFigFile.Url_Main + "/mx/ranking.htm";
		doBaseHttp(requestUrl);
		LogUtil.v(getFullUrl(requestUrl,maps));
	}

}
