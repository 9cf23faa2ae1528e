// Stand-in for the Weibo SDK's WeiboShareSDK: a phone without the Weibo app, so no share is sent and no answer comes back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoWeiboShareApi();
	}

	private static class NoWeiboShareApi implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			return isWeiboAppInstalled();
		}

		/** Nothing was sent to Weibo, so no intent carries its answer. */
		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}
	}
}
