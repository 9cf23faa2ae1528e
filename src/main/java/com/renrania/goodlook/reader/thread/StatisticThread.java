/*
 * Targets tj.htm on the statistics server when run. The path is appended with no slash of its own.
 * The superclass run comes first, then doBaseHttp gets the URL, and the URL with its parameters is
 * logged.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class StatisticThread extends BaseHttpThread {
    public StatisticThread(Context ctx, Handler handler, Map<String, String> maps) {
        super(ctx, handler, maps);
    }

    @Override
    public void run() {
        super.run();
        String url = ConFigFile.Url_Statistic + "tj.htm";
        doBaseHttp(url);
        LogUtil.v(getFullUrl(url, maps));
    }
}
