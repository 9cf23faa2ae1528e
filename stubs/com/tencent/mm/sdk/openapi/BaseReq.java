// Stand-in for the WeChat SDK's BaseReq: a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Identifies the request. */
	public String transaction;
}
