/*
 * Sends form POST requests through a Volley queue to ConFigFile.Url_Main plus a sub-path and
 * reports the result to a Handler. Success sends what 1 with the response body as obj; an error
 * sends an empty message with what -1. getFullUrl builds a query-string URL from the same params
 * and is used here only for logging.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrania.goodlook.reader.data.ConFigFile;

import java.util.Map;
import java.util.Set;

/**
 * @description http请求工具类
 */

public class NetRequestUtil {

    public NetRequestUtil() {
    }

    public static void VolleyPostRequest(final Context context, final RequestQueue requestQueue, final Handler handler,
                                         final String subUrl, final Map<String, String> params) {
        // The logged URL is for display only; the params travel as the form body returned by
        // getParams.
        LogUtil.v("链接" + getFullUrl(ConFigFile.Url_Main + subUrl, params));
        //发送请求

        final Message msg = new Message();
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The 1 / other split matches the handlers that consume this, such as LoginUtil's
                // case 1 versus default.
                msg.what = 1;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(-1);
            }
        };
        StringRequest myPostRequest = new StringRequest(Request.Method.POST, ConFigFile.Url_Main + subUrl,
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the POST form body.
                return params;
            }
        };
// 添加请求到队列
        requestQueue.add(myPostRequest);
    }

    /**
     * Appends "?" only if it is missing, then "key=value&" per entry in the map's iteration order,
     * with no URL encoding. Example: "x/a" with {k=v} gives "x/a?k=v&". A null value becomes
     * "k=&".
     */
    public static String getFullUrl(String url, Map<String, String> params) {
        if (!url.endsWith("?")) {
            url = url + "?";
        }
        StringBuilder paramsBuilder = new StringBuilder(url);
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String values = entry.getValue();
                if (values == null) {
                    values = "";
                }
                paramsBuilder.append(key + "=" + values + "&");
            }
        }
        return paramsBuilder.toString();
    }

}
