// Stand-in for the Weibo SDK's AuthInfo: the app key (with redirect URL and scope) a Weibo login asks with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private final String mAppKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
