/*
 * Process-wide application object. In onCreate it publishes itself, a main-thread Handler and the
 * main thread id through static getters, registers the Weixin app, and builds one Volley request
 * queue with an image loader on top. It also saves the channel meta-data value to preferences. The
 * static getters return null, or -1 for the thread id, until onCreate has run.
 */
package com.renrania.reader.application;

import android.app.Application;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renrania.goodlook.reader.utils.BitmapCache;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;

public class ReaderApplication extends Application {

	private static ReaderApplication mInstance;

	private static Handler mHandler;
	
	private static int mMainThreadId = -1;

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private IWXAPI mWxApi;	//微信登录有关的类
	
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public static Handler getHandler() {
		return mHandler;
	}

	public static ReaderApplication getInstance() {
		return mInstance;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
	
	public IWXAPI getWxApi() {
        return mWxApi;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Created in onCreate, which runs on the main thread, so this Handler posts work to the
		// main thread's looper.
		mHandler = new Handler();
		mMainThreadId = android.os.Process.myTid();
		
		//注册微信登录
        mWxApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		mWxApi.registerApp(WEIXIN_APP_ID);
		
		mRequestQueue = Volley.newRequestQueue(this);

		mImageLoader = new ImageLoader(mRequestQueue,
				new BitmapCache());
		
		new MyReaderPreference(this).write("channel", AppUtil.getMeTAString(this,"UMENG_CHANNEL"));
	}
}
