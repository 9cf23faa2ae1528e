/*
 * Targets goSignIn.htm on the main server when the thread runs. The superclass run comes first,
 * then doBaseHttp gets the URL. The URL with the inherited parameter map appended is logged once
 * that call returns.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;

import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.utils.LogUtil;

import java.util.Map;

public class GetSignInfoThread extends BaseHttpThread {

    public GetSignInfoThread(Context ctx, Handler handler, Map<String, String> maps) {
        super(ctx, handler, maps);
    }

    @Override
    public void run() {
        super.run();
        String url = ConFigFile.Url_Main + "/goSignIn.htm";
        doBaseHttp(url);
        LogUtil.v(getFullUrl(url, maps));
    }
}
