/*
 * Runnable that, on whatever thread runs it, posts its parameter map to /user/goRelevance.htm
 * under ConFigFile.Url_Main through doBaseHttp, reports PostSuccess or PostFail to the handler,
 * then logs the query-string URL.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class AccountAssociateThread extends BaseHttpThread
{

	public AccountAssociateThread(Context context, Handler handler, Map<String, String> maps)
	{
		super(context, handler, maps);
	}

	public void run()
	{
		super.run();
		String requestUrl = ConFigFile.Url_Main + "/user/goRelevance.htm";
		doBaseHttp(requestUrl);
		LogUtil.v(getFullUrl(requestUrl,maps));
	}

}
