package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * 
 * <p>
 * Description:查询机型线程
 */
public class QurryPhoneNumberThread extends BaseHttpThread {
	public QurryPhoneNumberThread(Context context,
			Handler handler, Map<String, String> map) {
		super(context, handler, map);
	}
	public void run() {
		super.run();
		String url =ConFigFile.Url_Main + "/getfacility.htm";
		// Uses doBaseHttpLogin rather than doBaseHttp, as LoginThread and RegistThread do, then
		// logs the URL.
		doBaseHttpLogin(url);
		LogUtil.v(getFullUrl(url, maps));
	}
}
