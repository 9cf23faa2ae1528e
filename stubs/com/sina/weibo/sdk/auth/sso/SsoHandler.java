// Stand-in for the Weibo SDK's SsoHandler: a phone without the Weibo app, so a login answers an error.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	/** Login goes through the Weibo app, which is missing: the listener hears an exception. */
	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo is not installed (app key " + mAuthInfo.getAppKey() + ")"));
	}

	/**
	 * Hands the Weibo app's activity result to the pending login. authorize never starts the Weibo
	 * app here, so no result is Weibo's and nothing is pending.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
