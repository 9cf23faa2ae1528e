/*
 * Calls signIn.htm on the main server when the thread runs, after the superclass run. The URL goes
 * to doBaseHttp, then getFullUrl combines it with the parameter map for a log line.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class BookSignThread extends BaseHttpThread {

    public BookSignThread(Context ctx, Handler handler, Map<String, String> maps) {
        super(ctx, handler, maps);
    }

    @Override
    public void run() {
        super.run();
        String url = ConFigFile.Url_Main + "/signIn.htm";
        doBaseHttp(url);
        LogUtil.v(getFullUrl(url, maps));
    }
}
