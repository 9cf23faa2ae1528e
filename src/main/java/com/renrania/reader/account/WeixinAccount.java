/*
 * Weixin account type whose static login creates one shared instance on first call, building an
 * IWXAPI and registering the app id with it. Later calls only store the given listener when it is
 * not null; nothing in this class sends a login request or invokes that listener.
 */
package com.renrania.reader.account;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeixinAccount extends BaseAccount {
	public static final String ACCOUNT_TYPE_WEIXIN = "ACCOUNT_TYPE_WEIXIN";
	private static WeixinAccount sInstance;
	private static String APP_ID = "YOUR_QQ_APP_ID";
	private IWXAPI mApi;
	private AccountLoginListener mAccountLoginListener;

	public static void login(Activity activity,
			AccountLoginListener loginListener) {
		if (sInstance == null) {
			synchronized (WeixinAccount.class) {
				if (sInstance == null) {
					sInstance = new WeixinAccount(activity);
				}
			}
		}

		// Unlike the QQ variant, the activity passed on later calls is ignored; only the first
		// activity is used to build the API.
		sInstance.login(loginListener);
	}

	private void login(AccountLoginListener loginListener) {
		if (loginListener != null) {
			mAccountLoginListener = loginListener;
		}
	}
	
	@Override
	public String getAcountType() {
		return ACCOUNT_TYPE_WEIXIN;
	}
	
	/**
	 * 构造函数
	 */
	public WeixinAccount() {
		super();
	}

	/**
	 * 构造函数
	 */
	private WeixinAccount(Activity activity){
		super();
		mApi = WXAPIFactory.createWXAPI(activity, APP_ID);
		mApi.registerApp(APP_ID);
	}
	/**
	 * 从Hash表创建一个账号
	 *
	 * @param hash HashMap<String, Object>
	 */
	public WeixinAccount(HashMap<String, Object> hash) {
		super(hash);
	}
}
