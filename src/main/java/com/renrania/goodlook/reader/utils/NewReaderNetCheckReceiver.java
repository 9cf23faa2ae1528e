/*
 * Reacts to connectivity-change broadcasts. When the broadcast does not report a loss of
 * connectivity, it starts a GoOnFankuiThirdThread on a new thread; onReceive ignores every other
 * action.
 */
package com.renrania.goodlook.reader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renrania.goodlook.reader.thread.GoOnFankuiThirdThread;
import com.renrania.reader.codelib.utils.TextUtil;

/**
 * @description 网络状态监听类
 */

public class NewReaderNetCheckReceiver extends BroadcastReceiver {

    private static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String intstr = intent.getAction();
        if (!TextUtil.notNull(intstr)) {
            return;
        }
        if (intstr.equals(netACTION)) {// 网络状态改变
            // The extra defaults to false when absent, so a broadcast without it counts as
            // connected and starts the thread.
            if (!intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                LogUtil.v("开启网络");
                new Thread(new GoOnFankuiThirdThread(context)).start();
            }
            return;
        }
    }

}
