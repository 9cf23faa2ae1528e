/*
 * Runnable that sends its map as a POST to /book/deleteFromRack.htm under ConFigFile.Url_Main
 * through doBaseHttp, so the handler gets PostSuccess with the reply or PostFail, then logs the
 * full URL.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**<p>Description：删除书架上的书籍</p>*/
public class BookBrackDeleteThread extends BaseHttpThread
{

	public BookBrackDeleteThread(Context context, Handler handler, Map<String, String> maps)
	{
		super(context, handler, maps);
	}

	public void run()
	{
		super.run();
		String requestUrl = ConFigFile.Url_Main + "/book/deleteFromRack.htm";
		doBaseHttp(requestUrl);
		LogUtil.v(getFullUrl(requestUrl,maps));
	}
}
