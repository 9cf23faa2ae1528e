/*
 * Shows the active account's link, phone and email binding state and sends taps to the screens
 * that change them. onCreate starts an AccountAssociateThread with a signed channel-id request.
 * Its reply reaches accountAssociateHandler on the main thread, which copies isRelevance, email
 * and phone into the account's features and saves the account locally. onResume reads those same
 * features back through refreshAccountInfo, so the screen shows whatever the account holds at
 * resume time. The phone and email rows follow one rule: an empty value leaves the row tappable
 * for binding, and a non-empty value is shown while the row is disabled.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.thread.AccountAssociateThread;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagementActivity extends BaseContextActivity implements
		View.OnClickListener {
	/**
	 * Singleton manager fetched in initData and shared by refreshAccountInfo and the handler,
	 * which saves the account through it.
	 */
	private AccountManager mAccountManager;
	/**
	 * Replaced with the active account on every refreshAccountInfo call; the handler writes its
	 * features into this same instance before saving it.
	 */
	private IAccount mAccount;
	private TextView mBindPhoneTv;
	private TextView mPhoneTv;
	private TextView mChangePhoneTv;
	private TextView mBindEmailTv;
	private TextView mEmailTv;
	private TextView mChangeEmailTv;
	private TextView mBindAccountStateTv, mBindPhoneStateTv, mBindEmailStateTv;
	private View mBindAccountLay, mBindPhoneLay, mBindEmailLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management_activity);
		// initData touches no views, so it can run before initViews.
		initData();
		initViews();
	}

	private void initData() {
		mAccountManager = AccountManager.getInstance(this);
		// 获取当前帐号信息
		String CDID = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> params=new ConcurrentHashMap<String, String>();
		params.put("CDId",CDID);
		// The signature is the MD5Encoder digest of the channel id with a fixed suffix appended,
		// so it changes only when the channel id does.
		params.put("sign", MD5Encoder.EncoderByMd5(CDID+"SIGN_SECRET_PLACEHOLDER"));
		// The request runs on a plain thread and reports back as a Message to
		// accountAssociateHandler, which was created on the main thread when the activity was
		// constructed.
		new Thread(new AccountAssociateThread(this, accountAssociateHandler,params)).start();
	}

	private void initViews() {
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("账号管理");
		// 关联帐号
		mBindAccountLay = findViewById(R.id.bind_account_ll);
		// 手机
		mBindPhoneLay = findViewById(R.id.bind_phone_ll);
		mBindEmailLay = findViewById(R.id.bind_email_ll);
		mBindPhoneTv = (TextView) findViewById(R.id.bind_phone_tv);
		mBindEmailTv = (TextView) findViewById(R.id.bind_email_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mEmailTv = (TextView) findViewById(R.id.email_tv);
		mChangePhoneTv = (TextView) findViewById(R.id.change_phone_tv);
		mChangeEmailTv = (TextView) findViewById(R.id.change_email_tv);

		mBindAccountStateTv = (TextView) findViewById(R.id.bind_account_state_tv);
		mBindPhoneStateTv = (TextView) findViewById(R.id.bind_phone_state_tv);
		mBindEmailStateTv = (TextView) findViewById(R.id.bind_email_state_tv);

		// The change links, the bind rows and header_back all share the onClick dispatcher below.
		mChangePhoneTv.setOnClickListener(this);
		mChangeEmailTv.setOnClickListener(this);
		mBindAccountLay.setOnClickListener(this);
		mBindPhoneLay.setOnClickListener(this);
		mBindEmailLay.setOnClickListener(this);
	}

	/**
	 * The account is fetched again on each call, and the three state labels are rebuilt from its
	 * features.
	 */
	private void refreshAccountInfo() {
		mAccount = mAccountManager.getActiveAccount();
		// 关联状态
		if (mAccount.getIntFeature("feature_merge") == 1) {
			mBindAccountStateTv.setText("已关联");
		} else {
			mBindAccountStateTv.setText("未关联");
		}

		String phone = mAccount.getStringFeature("feature_phone_num");
		// isEmpty treats null and "" alike, and the handler stores "" for a JSON null, so both
		// cases mean unbound.
		if (TextUtils.isEmpty(phone)) {
			// 未绑定
			mPhoneTv.setVisibility(View.GONE);
			mChangePhoneTv.setVisibility(View.GONE);
			mBindPhoneStateTv.setText("未绑定");
			mBindPhoneLay.setEnabled(true);
		} else {
			// 已绑定
			if (phone.equals(mAccount
					.getStringFeature("feature_open_uid"))) {
				mBindPhoneTv.setText("登录手机号");
			}else{
				mBindPhoneTv.setText("绑定手机号");
			}
			mPhoneTv.setText(phone);
			mPhoneTv.setVisibility(View.VISIBLE);
			mChangePhoneTv.setVisibility(View.VISIBLE);
			mBindPhoneStateTv.setText("已绑定");
			// Disabling the row stops taps on bind_phone_ll once a phone is bound; the change link
			// shown above still leads to ResetActivity.
			mBindPhoneLay.setEnabled(false);
		}

		String bindEmail = mAccount
				.getStringFeature("feature_email");
		if (TextUtils.isEmpty(bindEmail)) {
			// 未绑定
			mEmailTv.setVisibility(View.GONE);
			mChangeEmailTv.setVisibility(View.GONE);
			mBindEmailStateTv.setText("未绑定");
			mBindEmailLay.setEnabled(true);
		} else {
			// 已绑定
			if (bindEmail.equals(mAccount
					.getStringFeature("feature_open_uid"))) {
				mBindEmailTv.setText("登录邮箱账号");
			}else{
				mBindEmailTv.setText("绑定邮箱账号");
			}
			mEmailTv.setText(bindEmail);
			mEmailTv.setVisibility(View.VISIBLE);
			mChangeEmailTv.setVisibility(View.VISIBLE);
			mBindEmailStateTv.setText("已绑定");
			// Same rule as the phone row: a disabled row plus a visible change link.
			mBindEmailLay.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here, not in onCreate, means that returning from ResetActivity or
		// AccountAssociateActivity shows the features as they were last stored.
		refreshAccountInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.bind_account_ll:
			// 进入关联帐号界面
			intent = new Intent(this, AccountAssociateActivity.class);
			startActivity(intent);
			break;
		// Change and bind for the phone both open ResetActivity with resetType 1; the email pair
		// below uses 2.
		case R.id.change_phone_tv:
		case R.id.bind_phone_ll:
			intent = new Intent(this, ResetActivity.class).putExtra(
					"resetType", 1);
			startActivity(intent);
			break;
		case R.id.change_email_tv:
		case R.id.bind_email_ll:
			intent = new Intent(this, ResetActivity.class).putExtra(
					"resetType", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the AccountAssociateThread result; what 1 carries the response JSON text in obj.
	 */
	Handler accountAssociateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results that arrive after finish() are dropped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) msg.obj);
					JSONObject head = jsonObject
							.getJSONObject("head");
					// Only flag "0" is acted on; any other flag is ignored without a message.
					if (head.getString("flag").equals("0")) { // success
						JSONObject content = jsonObject.optJSONObject("content");
						// optJSONObject gives null when content is missing or is not an object,
						// which ends in the error toast.
						if (content == null) {
							Toast.makeText(AccountManagementActivity.this,
									"返回数据错误！", Toast.LENGTH_LONG).show();
							break;
						}
						// 更新帐号信息
						mAccount.setFeature("feature_merge",
								content.optInt("isRelevance"));
						mAccount.setFeature("feature_email",
								content.isNull("email") ? "" : content.optString("email"));
						mAccount.setFeature("feature_phone_num",
								content.isNull("phone") ? "" : content.optString("phone"));
						
						// The account is persisted, but the rows are not redrawn here; they pick
						// up these values on the next refreshAccountInfo.
						mAccountManager.saveToLocal(mAccount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

}
