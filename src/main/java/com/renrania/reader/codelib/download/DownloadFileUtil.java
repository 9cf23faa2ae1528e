package com.renrania.reader.codelib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one download_info task to its file and keeps its progress (jindu, in percent) in the
 * table while it runs.
 */
public class DownloadFileUtil {

	/**
	 * Downloads url to path. Answers 1 when the whole file arrived, 0 otherwise (a partial file is
	 * removed).
	 */
	public static int baseDownload(String url, String path, int type, Context context, String id, DownloadDB db) {
		File file = new File(path);
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			long total = conn.getContentLength();
			long done = 0;
			int lastPercent = -1;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						db.execSQL("update download_info set jindu = ? where gameid = ?", new Object[]{"" + percent, id});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (total < 0 || done == total) {
				return 1;
			}
			file.delete();
			return 0;
		} catch (Exception e) {
			file.delete();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
