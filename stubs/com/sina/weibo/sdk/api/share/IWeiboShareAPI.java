// Stand-in for the Weibo SDK's IWeiboShareAPI: the app's handle on the Weibo app for sharing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean isWeiboAppInstalled();

	/** Hands a share to the Weibo app; false when it could not be sent. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Passes the Weibo app's answer carried by intent to handler; false when intent carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
