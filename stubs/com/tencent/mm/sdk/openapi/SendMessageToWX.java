// Stand-in for the WeChat SDK's SendMessageToWX: the WeChat share request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share into one chat. */
		public static final int WXSceneSession = 0;
		/** Share to the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
