/*
 * Targets addfollow.htm on the main server when the thread runs. The superclass run comes first,
 * then doBaseHttp gets the URL. Only after it returns is the URL logged, joined with the parameter
 * map.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class AddAttentionThread extends BaseHttpThread {

    public AddAttentionThread(Context ctx, Handler handler, Map<String, String> maps) {
        super(ctx, handler, maps);
    }

    @Override
    public void run() {
        super.run();
        String url = ConFigFile.Url_Main + "/addfollow.htm";
        doBaseHttp(url);
        LogUtil.v(getFullUrl(url, maps));
    }
}
