/*
 * Fetches the home page data for one CDId on every run, with no cache check. It writes the data to
 * ConFigFile.SD_Cache/index.t and then sends 1 to the handler, while a "NO" reply sends -1.
 * SelectPageThread reads and writes the same index.t when its type is null.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.SDCardUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 
 * <p>
 * Description:获得主页数据并写入缓存文件
 */
public class HomePageThread extends BaseHttpThread {
	/**
	 * Goes into the URL as the CDId query value; the map is passed only to the base class.
	 */
	private String cdId;
	private String filepath=null;
	private Context context;
	public HomePageThread(Context context, Handler handler,
			Map<String, String> map,String cdId) {
		super(context, handler, map);
		this.cdId=cdId;
		this.context=context;
	}

	@Override
	public void run() {
		super.run();
		
		String url = ConFigFile.Url_Main+"/index.htm?CDId="+cdId;
		LogUtil.v(getFullUrl(url, null));
		SDCardUtil.createFolder(ConFigFile.SD_Cache);
		filepath = ConFigFile.SD_Cache + "/index.t";
		// 0L and null take the places where SelectPageThread passes the cached file's timestamp
		// and text, so doHttpGet is offered no local copy.
		String html = HttpConnent.doHttpGet(context, url, 0L, null);
		if (html.equals("NO")) {
			// 无法获取数据了
			handler.sendEmptyMessage(-1);
		} else {
			try {
				FileUtil.writeSDCardFile(filepath, html.getBytes("utf-8"),
						false);
				// Sent only after the write and with no text attached, so the receiver finds the
				// data in index.t.
				handler.sendEmptyMessage(1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

}
