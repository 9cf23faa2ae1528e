/*
 * Handles QQ login through the Tencent SDK and reports the user's profile to an
 * AccountLoginListener. The static login creates one shared instance, points it at the current
 * activity and starts an SDK login when no session is valid. The hosting activity must forward its
 * result to the static onActivityResult so the SDK can deliver it to BaseUiListener.
 * BaseUiListener stores the token and open id on the Tencent object and then requests user info.
 * infoListener turns that reply into onLoginSucceed on the listener most recently passed in.
 */
package com.renrania.reader.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class QqAccount extends BaseAccount {
	public static final String ACCOUNT_TYPE_QQ = "ACCOUNT_TYPE_QQ";
	private static QqAccount sInstance;
	private static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private Activity mActivity;
	private IUiListener mLoginListener;
	AccountLoginListener mAccountLoginListener;

	/**
	 * One shared instance is created on first call; each call reuses it and points it at the
	 * given activity.
	 */
	public static void login(Activity activity,
			AccountLoginListener loginListener) {
		if (sInstance == null) {
			synchronized (QqAccount.class) {
				if (sInstance == null) {
					sInstance = new QqAccount(activity);
				}
			}
		}

		// Reassigned on every call so the SDK login dialog and the later UserInfo request use the
		// latest activity instead of the one that created the instance.
		sInstance.mActivity = activity;
		sInstance.login(loginListener);
	}

	private void login(AccountLoginListener loginListener) {
		// A null listener makes the call do nothing, and when the session is still valid no SDK
		// login starts, so no callback follows from this call.
		if (loginListener != null) {
			mAccountLoginListener = loginListener;
			if (!mTencent.isSessionValid()) {
				mTencent.login(mActivity, "all", mLoginListener);
			}
		}
	}

	public static void onActivityResult(int resultCode, int resultCode2,
			Intent intent) {
		if (sInstance != null) {
			sInstance.setData(resultCode, resultCode2, intent);
		}
	}

	private void setData(int resultCode, int resultCode2, Intent intent) {
		Tencent.onActivityResultData(resultCode, resultCode2, intent,mLoginListener);
	}

	/**
	 *  获取用户个人信息
	 */
	IUiListener infoListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonObject = (JSONObject) response;
			String openidString = mTencent.getOpenId();
			// Gender text equal to "男" becomes "1", and any other value, including a missing
			// field, becomes "0"; the open id is read back from the Tencent object, where
			// doComplete stored it.
			mAccountLoginListener.onLoginSucceed(openidString, jsonObject.optString("nickname"), "男".equals(jsonObject.optString("gender"))?"1":"0", jsonObject.optString("figureurl"));
		}
		
		@Override
		public void onError(UiError e) {
		}
		
		@Override
		public void onCancel() {
		}
	};
	
	@Override
	public String getAcountType() {
		return ACCOUNT_TYPE_QQ;
	}
	
	/**
	 * 构造函数
	 */
	public QqAccount() {
		super();
	}

	/**
	 * 构造函数
	 */
	private QqAccount(Activity activity){
		super();
		mActivity = activity;
		mTencent = Tencent.createInstance(QQ_APP_ID, activity);
		mLoginListener = new BaseUiListener();
	}
	/**
	 * 从Hash表创建一个账号
	 *
	 * @param hash HashMap<String, Object>
	 */
	public QqAccount(HashMap<String, Object> hash) {
		super(hash);
	}
	
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if(null == response){
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse != null && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values){
			try {
				String token = values.getString("access_token");
				String expires = values.getString("expires_in");
				String openId = values.getString("openid");
				
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
				}
				UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
				info.getUserInfo(infoListener);
			} catch (Exception e) {
			}
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

}
