/*
 * Shows the active account's nickname and avatar, and lets the user either link a phone account to
 * another login or bind a phone number to an account of another type. Another login can be a typed
 * phone and password, or a QQ, Weibo or WeChat authorization. Each server request runs on a new
 * Thread and reports back through one of three Handlers. Each Handler reads a JSON reply whose
 * head.flag of "0" means success. A successful link sets feature_merge to 1 and saves the account;
 * for phone accounts it then calls relogin, whose reply refreshes the stored profile fields and
 * the screen. The shared progressDialog is shown when a link starts and dismissed by whichever
 * handler receives the final reply.
 */
package com.renrania.goodlook.reader.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.data.ConFigFile;
import com.renrania.goodlook.reader.thread.AccountAssociateThread;
import com.renrania.goodlook.reader.thread.AssociateThread;
import com.renrania.goodlook.reader.thread.QurryPhoneNumberThread;
import com.renrania.reader.util.ToastUtil;
import com.renrania.goodlook.reader.view.CircleImageView;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.sim.SIMUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.NetWorkUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.utils.ReaderOperatorUtil;
import com.renrania.reader.util.BaseChoiceListener;
import com.renrania.reader.util.DialogUtil;
import com.renrania.readerpay.LoginResultListener;
import com.renrania.readerpay.ReaderPay;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAssociateActivity extends BaseContextActivity implements
		OnClickListener {
	private CircleImageView currentPic;
	private TextView currentNick;
	private Button btnAssociate;
	/**
	 * Built each time showAssociateAccountDialog runs; assocateHandler dismisses it after a phone
	 * account is linked.
	 */
	private AlertDialog mAccountDialog;
	private ImageLoader imgLoader;
	private AccountManager mAccountManager ;
	/**
	 * Working copy of the active account, replaced on every refreshAccountInfo; handlers and the
	 * phone-login callback write features into it before saving it through mAccountManager.
	 */
	private IAccount mAccount;
	/**
	 * One dialog, created in initData, reused by every request on this screen.
	 */
	private Dialog progressDialog;	
	private ToastUtil toastUtil;
	private MyReaderPreference myPre;
	

	// Weibo SDK
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APP_KEY
	public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"; // 应用的回调页
	public static final String WEIBO_SCOPE = "";
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;

	// QQ Sdk
	private static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;

	// 微信广播 action
	public static final String ACTION_WEIN_LOGIN = "renrania.intent.action.weixin";

	
	/**
	 * Receives the AssociateThread reply: what 1 carries the JSON text in obj, and any other what
	 * is treated as a network failure.
	 */
	Handler assocateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies can arrive after the user has left, so a finishing activity skips all dialog
			// and view work.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					JSONObject obj = new JSONObject((String)msg.obj);
					JSONObject head = obj.getJSONObject("head");
					String flag = head.getString("flag");
					if(flag.equals("0")){
						btnAssociate.setVisibility(View.GONE);		
						mAccount.setFeature("feature_merge", 1);
						mAccountManager.saveToLocal(mAccount);
						// Phone accounts leave progressDialog showing, because relogin sends a
						// second request and loginHandler dismisses the dialog when that reply
						// arrives.
						if(mAccount.getAcountType().equals("ACCOUNT_TYPE_PHONE")){
							Toast.makeText(AccountAssociateActivity.this, "关联成功，开启梦想阅读旅途", Toast.LENGTH_LONG).show();
							if(mAccountDialog!=null&&mAccountDialog.isShowing()){
								mAccountDialog.dismiss();
							}
							relogin(mAccount);
						}else{
							Toast.makeText(AccountAssociateActivity.this, "绑定成功，开启梦想阅读旅途", Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					}else{
						progressDialog.dismiss();
						// On failure the server's head.desc text is shown to the user as the
						// reason.
						Toast.makeText(AccountAssociateActivity.this, head.getString("desc"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toastUtil
					.showDefultToast("数据解析错误!");
					progressDialog.dismiss();
				}				
				break;
			default:
				toastUtil
						.showDefultToast("网络连接失败，请稍后再试!");
				progressDialog.dismiss();
				break;
			}
		}		
	};
	
	/**
	 * Receives the link-status query started in initData and copies the server's isRelevance value
	 * into feature_merge.
	 */
	Handler accountAssociateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					JSONObject obj = new JSONObject((String)msg.obj);
					JSONObject head = obj.getJSONObject("head");
					String flag = head.getString("flag");
					if(flag.equals("0")){
						// A missing content object gives a toast; a non-zero flag only closes the
						// dialog.
						JSONObject content = obj.optJSONObject("content");
						if(content==null){
							Toast.makeText(AccountAssociateActivity.this, "返回数据错误！", Toast.LENGTH_LONG).show();
						}else{
							mAccount.setFeature("feature_merge", content.optInt("isRelevance"));
							mAccountManager.saveToLocal(mAccount);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				progressDialog.dismiss();
				break;
			default:
				toastUtil
						.showDefultToast("网络连接失败，请稍后再试!");
				progressDialog.dismiss();
				break;
			}
		}		
	};
	
	/**
	 * Receives the QurryPhoneNumberThread reply sent after a phone account is linked, and copies
	 * the returned profile into the account.
	 */
	Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing()){
				return;
			}
			switch (msg.what) {

			case 1:
				try {
					JSONObject obj = new JSONObject((String)msg.obj);
					JSONObject head = obj.getJSONObject("head");
					String flag = head.getString("flag");
					if(flag.equals("0")){
						JSONObject content = obj.optJSONObject("content");
						if(content==null){
							Toast.makeText(AccountAssociateActivity.this, "更新数据出错！", Toast.LENGTH_LONG).show();
						}else{

							mAccount.setFeature("feature_user_id", content.optString("username"));
							mAccount.setFeature("feature_nick_name", content.optString("nickName"));

							// A gender value equal to the male character is stored as "1"; any
							// other value, including a missing one, is stored as "0".
							mAccount.setFeature("feature_sex", ("男".equals(content.optString("gender"))) ? "1" : "0");

							mAccount.setFeature("feature_face_url",content.optString("namePath"));
							mAccount.setFeature("feature_balance",content.optString("balance"));
							
							mAccountManager.saveToLocal(mAccount);
							refreshAccountInfo();
							// Remembers the open uid, which relogin sent as the phone number, as
							// the last login phone number.
							myPre.write("login_phonenum", mAccount.getStringFeature("feature_open_uid"));
						}
					}else{
						Toast.makeText(AccountAssociateActivity.this, "更新数据出错！！！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(AccountAssociateActivity.this, "数据解析错误，请稍后再试！！！", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				progressDialog.dismiss();
				break;
			default:
				toastUtil
						.showDefultToast("网络连接失败，请稍后再试!");
				progressDialog.dismiss();
				break;
			}
		}		
	};
	
	private BroadcastReceiver weixinLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters first, so one WeChat result starts only one associate call.
			AccountAssociateActivity.this.unregisterReceiver(weixinLoginReceiver);
			// The WeChat openId is sent like a QQ or Weibo id: empty password, type 0.
			associate(intent.getStringExtra("openId"), "", 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_associated);
		// Both must run before onResume, whose refreshAccountInfo uses mAccountManager and
		// imgLoader from initData and currentNick and btnAssociate from initViews.
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshAccountInfo();
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			// That happens whenever no WeChat login is pending, so the exception is swallowed.
			unregisterReceiver(weixinLoginReceiver);
		} catch (IllegalArgumentException e) {
			// 未注册或已注销
		}
		super.onDestroy();
	}

	private void initData(){
		myPre = new MyReaderPreference(this);
		toastUtil = new ToastUtil(this);
		progressDialog = toastUtil.getMyProgressDialog("正在登录中");
		mAccountManager = AccountManager.getInstance(this);
		imgLoader = ((ReaderApplication) getApplication()).getImageLoader();

		mAuthInfo = new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL,
				WEIBO_SCOPE); // 创建授权认证信息
		mSsoHandler = new SsoHandler(this, mAuthInfo); // 实例化SsoHandler

		mTencent = Tencent.createInstance(QQ_APP_ID,this);
		
		String channelId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String, String>();
		params.put("CDId", channelId);
		// The request signature is the MD5 of the channel id followed by a fixed salt.
		params.put("sign", MD5Encoder.EncoderByMd5(channelId+"YOUR_SIGN_SALT"));
		
		// Asks the server whether the account is already linked; the answer is handled in
		// accountAssociateHandler.
		new Thread(new AccountAssociateThread(this, accountAssociateHandler, params)).start();
	}
	
	private void initViews(){
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("账号关联");

		currentPic = (CircleImageView) findViewById(R.id.current_pic);
		currentNick = (TextView) findViewById(R.id.current_nick);

		btnAssociate = (Button) findViewById(R.id.btn_associate);
		btnAssociate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.btn_associate:
			// Phone accounts get the link dialog; every other account type is offered phone-number
			// binding instead.
			if(mAccountManager.getActiveAccount().getAcountType().equals("ACCOUNT_TYPE_PHONE")){
				showAssociateAccountDialog();
			}else{
				boundPhoneNum();
			}
			break;
		}
	}

	/**
	 * Rereads the active account so changes saved elsewhere, such as by the handlers, appear on
	 * screen.
	 */
	private void refreshAccountInfo(){
		mAccount = mAccountManager.getActiveAccount();
		currentNick.setText(mAccount.getStringFeature("feature_nick_name"));
		imgLoader.get(mAccount.getStringFeature("feature_face_url"), ImageLoader.getImageListener(currentPic, R.drawable.portrait, R.drawable.portrait));
		// feature_merge 0 means not yet linked, so the button stays and is labelled by account
		// type; any other value hides it.
		if(mAccount.getIntFeature("feature_merge")==0){
			if(mAccount.getAcountType().equals("ACCOUNT_TYPE_PHONE")){
				btnAssociate.setText("关联账号");
			}else{
				btnAssociate.setText("绑定手机号");
			}
			
		}else{
			btnAssociate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the profile for the just-linked phone number; the signature covers channel id, salt
	 * and that number.
	 */
	private void relogin(IAccount account){
		String channelId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String, String>();
		params.put("phone", account.getStringFeature("feature_open_uid"));
		params.put("facility", PhoneUtil.getOnlyPhoneId(this));
		String sim = SIMUtil.getMainCardIMSI(this);
		// The SIM identity is optional; the key is left out when getMainCardIMSI returns null.
		if(sim!=null)
			params.put("sim", sim);
		params.put("CDId", channelId);
		params.put("sign", MD5Encoder.EncoderByMd5(channelId+"YOUR_SIGN_SALT"+account.getStringFeature("feature_open_uid")));
		new Thread(new QurryPhoneNumberThread(this, loginHandler, params)).start();
	}
	
	/**
	 * type selects how the server treats phone. 1 is a typed phone number with password, 3 is a
	 * number verified through ReaderPay, and 0 is a third-party open id. For example, a QQ openId
	 * "abc" is sent as phone=abc, password "", type "0", with sign = MD5(channel + salt + "abc").
	 */
	private void associate(String phone,String password,int type){
		// Shown here; closed by assocateHandler on failure or non-phone success, or by
		// loginHandler after a phone link.
		progressDialog.show();
		String channelId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String,String> params = new ConcurrentHashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("type", ""+type);
		String sim = SIMUtil.getMainCardIMSI(this);
		if(sim!=null)
			params.put("sim", sim);
		params.put("facility", PhoneUtil.getOnlyPhoneId(this));
		params.put("CDId", channelId);
		params.put("sign", MD5Encoder.EncoderByMd5(channelId+"YOUR_SIGN_SALT"+phone+password));
		new Thread(new AssociateThread(this, assocateHandler, params)).start();

	}
	
	/**
	 * Only choice 1 starts the phone login; every other choice closes the alert without a request.
	 */
	private void boundPhoneNum(){
		DialogUtil.showRegisterAlert(this, new BaseChoiceListener() {
			
			@Override
			public void action(int which) {
				switch (which) {
				case 1:
					progressDialog.show();
					ReaderPay.login(AccountAssociateActivity.this, new LoginResultListener() {
						
						@Override
						public void onStartingSMSLogining() {
	
						}
						
						@Override
						public void onManualLoginNeeded(JSONObject arg0) {
							progressDialog.dismiss();
							Toast.makeText(AccountAssociateActivity.this, "本机号码获取失败！", Toast.LENGTH_LONG).show();
						}
						
						@Override
						public void onLoginSuccess(JSONObject arg0, String phoneNum) {
							// These features live only in memory until assocateHandler saves the
							// account on success; otherwise the next refreshAccountInfo replaces
							// mAccount with the stored one.
							mAccount.setFeature("feature_phone_num", phoneNum);
							// The operator type is derived from the main SIM identity, the network
							// type and the number; a value of 1 marks the account with
							// feature_cmcc_login.
							ConFigFile.MB_ID = ReaderOperatorUtil.getOperatorTypePhone(SIMUtil.getMainCardIMSI(AccountAssociateActivity.this), NetWorkUtil.getNetWork(AccountAssociateActivity.this), phoneNum);
							mAccount.setFeature("feature_cmcc_login", (ConFigFile.MB_ID==1));
							mAccount.setFeature("feature_phone_verified", true);
							associate(phoneNum, "", 3);
						}
						
						@Override
						public void onLoginFailure(int arg0) {
							progressDialog.dismiss();
							Toast.makeText(AccountAssociateActivity.this, "本机号码获取失败！", Toast.LENGTH_LONG).show();
						}
					});
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void loginByQqAccount() {
		// The QQ result returns through onActivityResult, which passes it to mQqLoginListener.
		mTencent.login(this, "all", mQqLoginListener);
	}

	private IUiListener mQqLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// An empty JSON response is ignored rather than parsed.
			if(response!=null){
				JSONObject jo = (JSONObject) response;
				if (jo != null && jo.length() == 0){
					return;
				}
				doComplete((JSONObject) response);
			}
		}

		protected void doComplete(JSONObject values) {
			try {
				 String token = values.getString("access_token");
				 String expires = values.getString("expires_in");
				String openId = values.getString("openid");
				// Only a response carrying token, expiry and openid starts a link; otherwise
				// nothing happens and no message is shown.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					associate(openId, "", 0);							
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(AccountAssociateActivity.this, "QQ登录数据解析错误，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {
		}
	};

	private void loginByWeiboAccount() {
		// The Weibo result returns through onActivityResult and authorizeCallBack into
		// mWeiboLoginListener.
		mSsoHandler.authorize(mWeiboLoginListener);
	}

	private WeiboAuthListener mWeiboLoginListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session links by the Weibo uid; otherwise the code from the bundle, or an
			// empty string, is shown in a toast.
			if (mAccessToken.isSessionValid()) {
				associate(mAccessToken.getUid(), "", 0);
			} else {
				String code = values.getString("code", "");
				Toast.makeText(AccountAssociateActivity.this,
						"微博登录出错,错误码：" + code, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			
		}
	};
	
	/**
	 * 处理第三方平台登陆回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are routed. Request codes 11101 and 10102 go to the QQ SDK, and
		// any other code goes to the Weibo handler whenever it exists.
		if (resultCode == RESULT_OK) {
			// QQ 登录 / 应用吧请求码
			if (requestCode == 11101
					|| requestCode == 10102) {
				Tencent.onActivityResultData(requestCode, resultCode, data,mQqLoginListener);
			} else if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void loginByWeixinAccount() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// The receiver is registered before the request is sent, so a quick WeChat result is not
		// missed.
		intentFilter.addAction(ACTION_WEIN_LOGIN);
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, as in LoginActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(weixinLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(weixinLoginReceiver, intentFilter);
		}

		// 微信登陆
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		boolean result = ((ReaderApplication) getApplication()).getWxApi().sendReq(req);
		// sendReq returning false means no request went out, so the receiver is removed again and
		// the user is told WeChat is missing.
		if (!result) {
			unregisterReceiver(weixinLoginReceiver);
			Toast.makeText(this, "您还没有安装微信!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showAssociateAccountDialog() {
		View content = View.inflate(this,R.layout.dialog_associate_account, null);
		content.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the dialog also finishes the activity; the skip button and a cancel do
				// the same.
				mAccountDialog.dismiss();
				AccountAssociateActivity.this.finish();
			}
		});
		final EditText etAccount = (EditText) content.findViewById(R.id.account_et);
		final EditText etPsw = (EditText) content.findViewById(R.id.password_et);
		ToggleButton tbViewPassword = (ToggleButton) content.findViewById(R.id.password_toggle);
		tbViewPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Keeps the cursor at the end of the password after the display mode changes.
				etPsw.setSelection(etPsw.getText().length());
			}
		});
		content.findViewById(R.id.associate_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone  = etAccount.getText().toString().trim();
				String psw = etPsw.getText().toString().trim();
				// Both fields are trimmed, and an empty value stops the request before any network
				// call.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw)) {
					Toast.makeText(AccountAssociateActivity.this, "电话号码或密码不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
				associate(phone, psw, 1);
			}
		});
		
		content.findViewById(R.id.skip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAccountDialog.dismiss();
				AccountAssociateActivity.this.finish();
			}
		});

		View weixinLoginIcon = content.findViewById(R.id.weixin_login_iv);
		weixinLoginIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByWeixinAccount();
			}
		});

		View qqLoginIcon = content.findViewById(R.id.qq_login_iv);
		qqLoginIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByQqAccount();
			}
		});

		View weiboLoginIcon = content.findViewById(R.id.weibo_login_iv);
		weiboLoginIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByWeiboAccount();
			}
		});
		mAccountDialog = new AlertDialog.Builder(this, R.style.activity_dialog_style).setView(content).create();
		// Touching outside cannot close the dialog; a cancel, such as the back key, finishes the
		// whole activity.
		mAccountDialog.setCanceledOnTouchOutside(false);
		mAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				AccountAssociateActivity.this.finish();
			}
		});
		Window dWindow = mAccountDialog.getWindow();
		dWindow.setGravity(Gravity.TOP);
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		WindowManager.LayoutParams lParams = dWindow.getAttributes();
		// The dialog spans the screen width minus 12 pixels, sits 150 pixels below the top and is
		// 80% opaque; on a 1080-pixel-wide screen it is 1068 pixels wide.
		lParams.width = d.widthPixels - 12;
		lParams.y = 150;
		lParams.alpha = 0.8f;
		dWindow.setAttributes(lParams);
		mAccountDialog.show();
	}

}
