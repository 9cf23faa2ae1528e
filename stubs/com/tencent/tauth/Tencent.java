// Stand-in for the QQ SDK's Tencent: a phone without QQ, so login and shares answer an error through the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** errorCode of every answer here: QQ is not on this phone. */
	public static final int ERROR_QQ_NOT_INSTALLED = -1;
	private static final String QQ_NOT_INSTALLED = "QQ is not installed";

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Login goes through the QQ app, which is missing: the listener hears an error. */
	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, QQ_NOT_INSTALLED, scope));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, QQ_NOT_INSTALLED, params.getString("targetUrl")));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, QQ_NOT_INSTALLED, params.getString("targetUrl")));
	}

	/**
	 * Hands a QQ activity result to the listener. No QQ activity was ever started on this phone, so
	 * no result is QQ's: false, nothing handled.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public String getAccessToken() {
		return mToken.getAccessToken();
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	/** When the session runs out, in ms since the epoch. */
	public long getExpiresIn() {
		return mToken.getExpireTime();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
