/*
 * Reports a time span for statistics. When the gap between the two times is large enough, it
 * collects channel id, phone id, both times, package id and book id into a map. It then starts a
 * StatisticThread on a new Thread with no handler.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;

import com.renrania.goodlook.reader.thread.StatisticThread;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

public class APPUtil {


    public static void appStatistics(Context context, long allTime, long timeAfter, int packageId, String book_id) {
        // Example: allTime 5000 and timeAfter 6001 differ by 1001 and are reported, while a gap of
        // exactly 1000 or less sends nothing.
        if (timeAfter - allTime > 1000) {
            // ConcurrentHashMap rejects null values, so a null book_id or a null channel or phone
            // id throws NullPointerException here.
            ConcurrentHashMap params = new ConcurrentHashMap();
            params.put("cid", AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID"));
            params.put("ua", PhoneUtil.getOnlyPhoneId(context));
            params.put("at", allTime + "");
            params.put("lt", timeAfter + "");
            params.put("pid", packageId + "");
            params.put("bid", book_id);
            new Thread(new StatisticThread(context, null, params)).start();
        }

    }



}
