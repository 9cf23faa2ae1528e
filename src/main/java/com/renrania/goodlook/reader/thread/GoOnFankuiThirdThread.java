package com.renrania.goodlook.reader.thread;

import android.content.Context;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.MyCacheHelper;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.JsonUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Description:网络恢复后补发请求. MyCacheHelper.writeCache keeps each failed post in
 * ConFigFile.File_GoOnPost_Third as key -> {"posturl", "postmaps"}; this thread posts every entry
 * again and drops from the file the ones the server answered.
 */
public class GoOnFankuiThirdThread extends BaseHttpThread {

	public GoOnFankuiThirdThread(Context context) {
		super();
		this.c = context;
	}

	@Override
	public void run() {
		super.run();
		try {
			String cache;
			// Same lock as MyCacheHelper.writeCache, so an entry written meanwhile is not lost.
			synchronized (MyCacheHelper.class) {
				cache = FileUtil.readDateFile(ConFigFile.File_GoOnPost_Third, c);
			}
			if (!TextUtil.notNull(cache)) {
				return;
			}
			JSONObject posts = new JSONObject(cache);
			List<String> sent = new ArrayList<String>();
			Iterator<String> keys = posts.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject job = posts.getJSONObject(key);
				url = job.getString("posturl");
				maps = JsonUtil.jsonToMap(job.getString("postmaps"));
				LogUtil.v(getFullUrl(url, maps));
				value = HttpConnent.doHttpPost(url, c, getPostParams(maps));
				if (!value.equals("NO")) {
					sent.add(key);
				}
			}
			if (sent.isEmpty()) {
				return;
			}
			synchronized (MyCacheHelper.class) {
				JSONObject left = new JSONObject(FileUtil.readDateFile(ConFigFile.File_GoOnPost_Third, c));
				for (String key : sent) {
					left.remove(key);
				}
				FileUtil.writeDateFile(ConFigFile.File_GoOnPost_Third, left.toString().getBytes("utf-8"), c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
