package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * 
 * <p>
 * Description:登陆线程
 */
public class LoginThread extends BaseHttpThread {

	public LoginThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
	}

	public void run() {
		super.run();
		String url =ConFigFile.Url_Main + "/login.htm";
		// Goes through doBaseHttpLogin, not doBaseHttp, as the register and device query threads
		// also do.
		doBaseHttpLogin(url);
		LogUtil.v(getFullUrl(url, maps));
	}

}
