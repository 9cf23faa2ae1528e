/*
 * Judges whether a cached file is still fresh, and keeps a JSON file of POST requests to send
 * later. Freshness compares the file's last-modified time with a 30-minute window, and the network
 * state picks between using the cache, refetching, or having nothing. writeCache merges one
 * request into myreadergoonpost.info under a key.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;

import com.renrania.reader.codelib.utils.JsonUtil;
import com.renrania.reader.codelib.utils.FileUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 缓存有效性判断与待发送请求缓存
 */

public class MyCacheHelper {

    /**
     * Both windows are 30 minutes in milliseconds: 1000 × 60 × 30 = 1,800,000. Separate constants
     * let Wi-Fi and mobile differ.
     */
    public final static int CONFIG_CACHE_WIFI_TIMEOUT = 1000 * 60 * 30;
    public final static int CONFIG_CACHE_MOBILE_TIMEOUT = 1000 * 60 * 30;


    /**
     * Returns 1 to use the cache, 2 to load from the network, and -1 when there is neither a cache
     * file nor a network. Example: a 40-minute-old file gives 2 on Wi-Fi, but the same file
     * offline gives 1.
     */
    public static int caCheAvailability(File cacheFile, Context context) {
        String netWorkName = NetWorkUtil.getNetWork(context);

        if (cacheFile.exists() && cacheFile.isFile()) {
            long time = System.currentTimeMillis() - cacheFile.lastModified();
            if (TextUtil.notNull(netWorkName)) {//有网络时候
                if (netWorkName.equals("WIFI")) {
                    return time <= CONFIG_CACHE_WIFI_TIMEOUT ? 1 : 2;
                } else {
                    return time <= CONFIG_CACHE_MOBILE_TIMEOUT ? 1 : 2;
                }
            }
            // Offline, any existing file is used no matter its age.
            return 1;//无网络时候，文件存在
        } else {
            if (TextUtil.notNull(netWorkName))
                return 2;
            return -1;
        }
    }

    /**
     * Ignores the network and uses the Wi-Fi window; a missing file or one older than 30 minutes
     * gives 2.
     */
    public static int caCheAvailability_Local(File cacheFile) {
        if (cacheFile.exists() && cacheFile.isFile() && System.currentTimeMillis() - cacheFile.lastModified() <= CONFIG_CACHE_WIFI_TIMEOUT) {
            return 1;
        } else
            return 2;
    }

    /**
     * Static synchronized, so two callers in this process cannot interleave the read, merge and
     * write and drop each other's entry.
     */
    public static synchronized void writeCache(Context context, String key, String posturl, Map<String, String> map) {
        try {
            String sgetpost_cache = FileUtil.readDateFile("myreadergoonpost.info", context);
            JSONObject oldcache = null;
            if (TextUtil.notNull(sgetpost_cache)) {
                oldcache = new JSONObject(sgetpost_cache);
            } else
                oldcache = new JSONObject();


            JSONObject job = new JSONObject();

            job.put("posturl", posturl);
            LogUtil.v("job.toString()" + JsonUtil.mapToJSONObject(map));
            job.put("postmaps", JsonUtil.mapToJSONObject(map));

            // The file holds {key: {posturl, postmaps}}; writing an existing key replaces its
            // earlier request.
            oldcache.put(key, job);

            FileUtil.writeDateFile("myreadergoonpost.info", oldcache.toString().getBytes("utf-8"), context);

        } catch (Exception e) {
            // Errors are only printed; the caller is not told the request was not stored.
            e.printStackTrace();
        }
    }


}
