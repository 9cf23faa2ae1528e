package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

/**
 * 
 * <p>
 * Description:密码修改线程
 */
public class PasswordThread extends BaseHttpThread {
	public PasswordThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
	}

	public void run() {
		super.run();
		String url = ConFigFile.Url_Main + "/updatepw.htm";
		// A plain post: a reset changes the password and keeps no login token.
		doBaseHttp(url);
		LogUtil.v(getFullUrl(url, maps));
	}
}
