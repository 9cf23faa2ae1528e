package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * 
 * <p>
 * Description:注册线程
 */
public class RegistThread extends BaseHttpThread {

	public RegistThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
	}

	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/register.htm";
		// Goes through doBaseHttpLogin, not doBaseHttp, like LoginThread and QurryPhoneNumberThread,
		// then logs the full URL.
		doBaseHttpLogin(url);
		LogUtil.v(getFullUrl(url, maps));
	}
}
