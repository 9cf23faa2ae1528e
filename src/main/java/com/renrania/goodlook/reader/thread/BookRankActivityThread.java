/*
 * Posts its map to ConFigFile.Url_Main followed directly by the path the caller passes as port,
 * with no separator added, so one class serves several endpoints; the reply goes to the handler
 * and the URL is logged.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class BookRankActivityThread extends BaseHttpThread
{
	private String portString;
	public BookRankActivityThread(Context context, Handler handler, Map<String, String> maps,String port)
	{
		super(context, handler, maps);
		portString = port;
	}

	public void run()
	{
		super.run();
		String requestUrl = ConFigFile.Url_Main + portString;
		doBaseHttp(requestUrl);
		LogUtil.v(getFullUrl(requestUrl,maps));
	}

}
