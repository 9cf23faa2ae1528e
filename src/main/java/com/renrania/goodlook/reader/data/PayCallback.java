/*
 * Receives a pay flow's outcome through PayResultListener and reports it to the server, then tells
 * a ContentListener whether it succeeded. A constructor fills mStatics once with order, device,
 * network and channel details. Each later callback adds payCode and isSucess entries to that same
 * map, and feedBack posts it to ConFigFile.Url_Main plus /pay.htm. Login callbacks can come before
 * payment: onLoginSuccess only changes mStatus, which a later onPayFailure folds into its code.
 */
package com.renrania.goodlook.reader.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.MyCacheHelper;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.reader.codelib.utils.TimeUtil;
import com.renrania.reader.util.PreferencesUtil;
import com.renrania.readerpay.PayResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用来处理订购操作的接口回调回来的数据
 */
public class PayCallback implements PayResultListener {

    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * Request parameters shared by every callback: built in a constructor, extended with result
     * entries, then sent as the POST body, so keys put by one callback remain for later ones.
     */
    private HashMap<String, String> mStatics;
    private PayCallback.ContentListener mContentListener;
    /**
     * Starts at STATUS_IDLE and becomes STATUS_LOGINED only in onLoginSuccess; onPayFailure adds
     * 11 to it to form its payCode.
     */
    private int mStatus = STATUS_IDLE;
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOGINED = 1;
    private static final String PAY_RESULT_LOG_PATH = "/pay.htm";

    /**
     * num is sent as text, for example 3 becomes "3". server is added only when non-null, so a
     * null server leaves the key absent. sign is the MD5 of channelId, a fixed string, userId and
     * m_id joined in that order.
     */
    public PayCallback(Context context, RequestQueue requestQueue, ContentListener contentListener, String userId, String m_id, String cmBookId, String outerBookId, String sid, int num, String server) {
        mContext = context;
        mRequestQueue = requestQueue;
        mContentListener = contentListener;

        mStatics = new HashMap<String, String>();
        mStatics.put("phone", userId);
        mStatics.put("chapterId", m_id);
        mStatics.put("bookId", cmBookId);
        mStatics.put("repChapterId", outerBookId);
        mStatics.put("repBookId", sid);
        mStatics.put("num", "" + num);
        if (server != null) {
            mStatics.put("server", server);
        }
        mStatics.put("facility", PhoneUtil.getOnlyPhoneId(context));
        mStatics.put("network", NetWorkUtil.getNetWork(context));
        String channelId = AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID");
        mStatics.put("CDId", channelId);
        mStatics.put("yxs", ConFigFile.MB_ID + "");
        mStatics.put("payWay", PreferencesUtil.getInstance(mContext).getPayWay());
        mStatics.put("sign", MD5Encoder.EncoderByMd5(channelId+"<SIGN_SALT>"+userId+m_id));
    }

    /**
     * rawChapterId takes m_mc_id when it is non-null and crId otherwise. The phone entry is read
     * from the stored login_phonenum preference, falling back to an empty string. This form adds
     * no payWay or sign entry.
     */
    public PayCallback(Context context, RequestQueue requestQueue, ContentListener contentListener, String m_mc_id, String crId, String fbcId, String buyerId, String extraInfo, String chapterId, String server, int num) {
        mContext = context;
        mRequestQueue = requestQueue;
        mContentListener = contentListener;
        mStatics = new HashMap<String, String>();
        if (m_mc_id == null) {
            mStatics.put("chapterId", chapterId);
            mStatics.put("rawChapterId", crId);
        } else {
            mStatics.put("chapterId", chapterId);
            mStatics.put("rawChapterId", m_mc_id);
        }
        if (server != null) {
            mStatics.put("server", server);
        }
        mStatics.put("facility", PhoneUtil.getOnlyPhoneId(context));
        mStatics.put("network", NetWorkUtil.getNetWork(context));
        String channelId = AppUtil.getMeTAString(context, "Dream_Reader_CHANNELID");
        mStatics.put("CDId", channelId);
        mStatics.put("num", "" + num);
        mStatics.put("yxs", ConFigFile.MB_ID + "");
        String phone = "";
        MyReaderPreference prefs = new MyReaderPreference(context);
        phone=prefs.readString("login_phonenum","");
        mStatics.put("phone", phone);

    }

    /**
     * Does nothing without a request queue. time is refreshed on each call, so every report
     * carries its own send time.
     */
    private void feedBack(String path) {
        if (mRequestQueue != null) {
            mStatics.put("time", System.currentTimeMillis() + "");
            LogUtil.e("JaneDoe", "Pay log:" + mStatics);
            Response.Listener listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("JaneDoe", "Feedback Success");
                }
            };

            // On any Volley error, the URL and map go to MyCacheHelper.writeCache, keyed by
            // TimeUtil.getNowTimeNum().
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //缓存本次的订购信息
                    MyCacheHelper.writeCache(mContext, TimeUtil.getNowTimeNum(), ConFigFile.Url_Main + path, mStatics);
                }
            };
            StringRequest request = new StringRequest(Request.Method.POST, ConFigFile.Url_Main + path, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Read when Volley asks for headers, so the token stored at send time is used,
                    // or an empty string if there is none.
                    headers.put("token", new MyReaderPreference(mContext).readString("token", ""));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    // Returns the live map, not a copy, so entries added after feedBack but before
                    // Volley builds the body are sent as well.
                    return mStatics;
                }
            };
            mRequestQueue.add(request);
        }
    }

    /**
     * Reported as payCode 33 with isSucess false before the failure callback; the error code i is
     * only logged.
     */
    @Override
    public void onLoginFailure(int i) {
        mStatics.put("payCode", "33");
        mStatics.put("isSucess", "false");
        LogUtil.e("JaneDoe", "Login Failed Before Pay:" + mStatics + ", error:" + i);
        feedBack(PAY_RESULT_LOG_PATH);
        if (mContentListener != null) {
            mContentListener.onFailedToGetContent();
        }
    }

    /**
     * Sends nothing; it only marks login, so a following onPayFailure reports payCode 12 instead
     * of 11.
     */
    @Override
    public void onLoginSuccess(JSONObject jsonObject, String msg) {
        mStatus = STATUS_LOGINED;
        LogUtil.e("JaneDoe", "Login Succeed Before Pay:" + mStatics);
    }

    @Override
    public void onManualLoginNeeded(JSONObject jsonObject) {
        mStatics.put("payCode", "33");
        mStatics.put("isSucess", "false");
        LogUtil.e("JaneDoe", "onManualLoginNeeded:" + mStatics);
        feedBack(PAY_RESULT_LOG_PATH);
        if (mContentListener != null) {
            mContentListener.onFailedToGetContent();
        }
    }

    @Override
    public void onPayFailure(int i) {
        // With no prior login success, 0 + 11 gives "11"; after onLoginSuccess, 1 + 11 gives "12".
        mStatics.put("payCode", "" + (mStatus + 11));
        mStatics.put("isSucess", "false");
        LogUtil.e("JaneDoe", "Pay Failed:" + mStatics + ", error:" + i);
        feedBack(PAY_RESULT_LOG_PATH);
        if (mContentListener != null) {
            mContentListener.onFailedToGetContent();
        }
    }

    @Override
    public void onPayStarted() {
        LogUtil.e("JaneDoe", "Pay Started:" + mStatics);
    }

    @Override
    public void onPaySuccess(String s, JSONObject jsonObject) {
        // A null s records payCode 2 with consumeBalance 0; otherwise payCode is 0 and
        // consumeBalance is s. In both cases the report is queued before the listener receives
        // jsonObject.
        if (s == null) {
            mStatics.put("payCode", "2");
            mStatics.put("consumeBalance", "0");
        } else {
            mStatics.put("payCode", "0");
            mStatics.put("consumeBalance", s);
        }
        mStatics.put("isSucess", "true");
        LogUtil.e("JaneDoe", "Pay Success:" + mStatics);
        feedBack(PAY_RESULT_LOG_PATH);

        if (mContentListener != null) {
            mContentListener.onContentReceived(jsonObject);
        }
    }

    @Override
    public void onStartingSMSLogining() {

    }

    /**
     * onPaySuccess leads to onContentReceived. onLoginFailure, onManualLoginNeeded and
     * onPayFailure lead to onFailedToGetContent. With a null listener, nothing is called.
     */
    public interface ContentListener {
        public void onContentReceived(JSONObject jsonObject);

        public void onFailedToGetContent();
    }
}
