// Stand-in for the QQ SDK's QQToken: the QQ session (access token, open id, expiry) held in memory.
package com.tencent.connect.auth;

public class QQToken {

	private String mAccessToken;
	private String mOpenId;
	/** When the access token runs out, in ms since the epoch; 0 with no token. */
	private long mExpireTime;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		mAccessToken = accessToken;
		mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public long getExpireTime() {
		return mExpireTime;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpireTime;
	}
}
