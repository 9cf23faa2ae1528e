/*
 * Fetches the index page for a CDId, optionally filtered by sexType, and keeps one local copy per
 * type under ConFigFile.SD_Cache. The cached text and its modification time go to
 * HttpConnent.doHttpGet. The result goes to the handler as message 1 with the text attached, and
 * the file is rewritten only when the text has changed. With a null type the copy is index.t, the
 * same file HomePageThread writes.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 
 * <p>
 * Description:选择页面数据
 */
public class SelectPageThread extends BaseHttpThread {
	private String cdId;
	private String type;

	public SelectPageThread(Context context, Handler handler,
			Map<String, String> map) {
		super(context, handler, map);
		// The map must not be null. A missing key leaves cdId or type null, and a null cdId
		// appears as the text null in the URL.
		cdId = map.get("CDId");
		type = map.get("type");
	}

	@Override
	public void run() {
		super.run();
		long lastModified = 0;
		String content = null;
		String url;
		String path;
		if(type==null){
			url = ConFigFile.Url_Main+"/index.htm?CDId="+cdId;
			path = ConFigFile.SD_Cache + "/index.t";
		}else{
			// For type "1" this gives index.htm?CDId=<cdId>&sexType=1 and the file
			// SD_Cache/page1.t.
			url = ConFigFile.Url_Main+"/index.htm?CDId="+cdId + "&sexType=" + type;
			path = ConFigFile.SD_Cache + "/page" + type + ".t";
			
		}
		LogUtil.v(getFullUrl(url, null));
		File f = new File(path);
		// A missing or empty file leaves content null and lastModified 0. If the read throws,
		// lastModified also stays 0, because it is set only after the read.
		if (f.exists() && f.length() != 0l) {
			try {
				content = FileUtil.readSDCardFile(path);
				lastModified = f.lastModified();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 执行
		String html = HttpConnent
				.doHttpGet(c, url, lastModified, content);
		if (html.equals("NO")) {
			handler.sendEmptyMessage(-1);

		} else {
			// The text reaches the handler before any write, so the file can still hold the older
			// copy when the message arrives.
			Message.obtain(handler, 1, html).sendToTarget();
			// The write is skipped when the returned text equals the cached text.
			if (!html.equals(content)) {
				// The folder is created only here, because the read above checks that the file
				// exists and never needs the folder made.
				SDCardUtil.createFolder(ConFigFile.SD_Cache);
				try {
					FileUtil.writeSDCardFile(path, html.getBytes("utf-8"),
							false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
