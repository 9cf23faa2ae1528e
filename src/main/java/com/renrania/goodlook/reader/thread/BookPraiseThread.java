/*
 * Runnable that posts the parameter map to /book/praise.htm under ConFigFile.Url_Main through
 * doBaseHttp, reports PostSuccess or PostFail to the handler, then logs the full URL.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class BookPraiseThread extends BaseHttpThread
{

	public BookPraiseThread(Context context, Handler handler, Map<String, String> maps)
	{
		super(context, handler, maps);
	}

	public void run()
	{
		super.run();
		String requestUrl = ConFigFile.Url_Main + "/book/praise.htm";
		doBaseHttp(requestUrl);
		LogUtil.v(getFullUrl(requestUrl,maps));
	}

}
