/*
 * When run, calls the base run, then the inherited doBaseHttp with the vipFreeBooks.htm path under
 * ConFigFile.Url_Main, after passing the context, handler and parameter map to the base class.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class VipBookThread extends BaseHttpThread{

	public VipBookThread(Context context, Handler handler,
			Map<String, String> maps) {
		super(context, handler, maps);
	}

	@Override
	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/vipFreeBooks.htm";
		doBaseHttp(url);
		// Logged only after doBaseHttp returns; it shows getFullUrl of the same URL and the
		// inherited maps.
		LogUtil.v(getFullUrl(url, maps));
	}
}
