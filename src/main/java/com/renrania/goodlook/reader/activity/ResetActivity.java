/*
 * Two buttons drive two background threads. The code button checks the account and starts
 * GetAuthCodeThread. The submit button checks all three fields, shows the progress dialog and
 * starts PasswordThread. Each thread answers through its own Handler, created with the activity
 * and so bound to the main looper. Each handler parses the JSON "head" object and treats flag "0"
 * as success. Both handlers return early once the screen is finishing, so no toast or dialog work
 * happens on a closing screen.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.GetAuthCodeThread;
import com.renrania.goodlook.reader.thread.PasswordThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.CheckUtil;
import com.renrania.reader.util.ToastUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 * <p>
 * The account (phone number or email) gets a check code from /sendCheckCode.htm, and the code
 * with the new password goes to /updatepw.htm. The "resetType" extra narrows the account field:
 * 1 takes a phone number, 2 an email, none either.
 */
public class ResetActivity extends BaseContextActivity implements View.OnClickListener {
	private EditText accountEt;
	private EditText codeEt;
	private EditText passEt;
	private Dialog pd;
	private ToastUtil tu;
	/**
	 * This is 0 when the intent carries no "resetType". It sets the account hint in onCreate and
	 * the rule in isAccountValid.
	 */
	private int resetType;

	/**
	 * Answer of GetAuthCodeThread: what 1 carries the JSON, anything else is a network failure.
	 */
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v("验证码" + (String) msg.obj);
			// The answer can arrive after the user has pressed back; the handler then does
			// nothing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					// A body without "head", or a head without "flag", throws JSONException and
					// lands in the catch below as a send failure.
					JSONObject head = new JSONObject((String) msg.obj).getJSONObject("head");
					if (head.getString("flag").equals("0")) {
						tu.showDefultToast("验证码已发送,请注意查收!");
					} else {
						// The server's "desc" is shown when present; otherwise the fixed failure
						// text is shown.
						tu.showDefultToast(head.optString("desc", "验证码发送失败!"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tu.showDefultToast("验证码发送失败!");
				}
				break;
			default:
				tu.showDefultToast("网络连接失败，请稍后再试!");
				break;
			}
		}
	};

	/**
	 * Answer of PasswordThread. pd is dismissed on every path; success closes the screen.
	 */
	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v("重置密码" + (String) msg.obj);
			if (isFinishing()) {
				return;
			}
			// The dialog is closed before the switch, so it goes away for success, server refusal,
			// bad JSON and network failure alike.
			pd.dismiss();
			switch (msg.what) {
			case 1:
				try {
					JSONObject head = new JSONObject((String) msg.obj).getJSONObject("head");
					if (head.getString("flag").equals("0")) {
						Toast.makeText(ResetActivity.this, "密码重置成功,请使用新密码登录!", Toast.LENGTH_LONG).show();
						// Closing on success returns the user to the previous screen to log in
						// with the new password.
						finish();
					} else {
						Toast.makeText(ResetActivity.this, head.optString("desc", "密码重置失败!"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ResetActivity.this, "返回数据错误！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				tu.showDefultToast("网络连接失败，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		tu = new ToastUtil(this);
		pd = tu.getMyProgressDialog("正在提交中");
		// A value other than 1 or 2 keeps the layout's own hint and lets isAccountValid accept
		// either form.
		resetType = getIntent().getIntExtra("resetType", 0);
		((TextView) findViewById(R.id.header_title)).setText("重置密码");
		findViewById(R.id.header_back).setOnClickListener(this);
		accountEt = (EditText) findViewById(R.id.reset_account_et);
		if (resetType == 1) {
			accountEt.setHint("请输入手机号");
		} else if (resetType == 2) {
			accountEt.setHint("请输入邮箱");
		}
		codeEt = (EditText) findViewById(R.id.reset_code_et);
		passEt = (EditText) findViewById(R.id.reset_pass_et);
		((Button) findViewById(R.id.reset_get_code_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.reset_submit_btn)).setOnClickListener(this);
	}

	/**
	 * Whether the account fits resetType: a phone number for 1, an email for 2, either otherwise.
	 */
	private boolean isAccountValid(String account) {
		if (resetType == 1) {
			return CheckUtil.isPhoneNumber(account);
		} else if (resetType == 2) {
			return CheckUtil.isEmail(account);
		}
		return CheckUtil.isPhoneNumber(account) || CheckUtil.isEmail(account);
	}

	@Override
	public void onClick(View v) {
		// The account is read and trimmed on every click, the back button included, so surrounding
		// spaces never reach validation or the request.
		String account = accountEt.getText().toString().trim();
		// This id is sent as "CDId" and is also the first part of every sign string.
		String id = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.reset_get_code_btn:
			if (!isAccountValid(account)) {
				Toast.makeText(this, "您输入的邮箱或手机号码错误!", Toast.LENGTH_LONG).show();
				break;
			}
			// The account is sent under the key "phone" even when it is an email.
			ConcurrentHashMap<String, String> codeParam = new ConcurrentHashMap<String, String>();
			codeParam.put("phone", account);
			codeParam.put("CDId", id);
			// The sign is the MD5 of the id, a fixed app string and the account, joined in that
			// order; the submit sign appends the password as well.
			codeParam.put("sign", MD5Encoder.EncoderByMd5(id + "YOUR_APP_SECRET" + account));
			new Thread(new GetAuthCodeThread(this, codeHandler, codeParam)).start();
			break;
		case R.id.reset_submit_btn:
			String code = codeEt.getText().toString().trim();
			String pass = passEt.getText().toString().trim();
			// Emptiness is checked first, so an empty account gets the "incomplete" message rather
			// than the format message.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pass)) {
				Toast.makeText(this, "信息填写不完整,请检查是否填写完整!", Toast.LENGTH_LONG).show();
				break;
			}
			if (!isAccountValid(account)) {
				Toast.makeText(this, "您输入的邮箱或手机号码错误!", Toast.LENGTH_LONG).show();
				break;
			}
			if (!CheckUtil.isPassWord(pass)) {
				Toast.makeText(this, "密码为6-16位字母，由数字，字母，下划线组成!", Toast.LENGTH_LONG).show();
				break;
			}
			// The dialog stays up until resetHandler receives the thread's message.
			pd.show();
			ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
			param.put("phone", account);
			param.put("checkCode", code);
			param.put("password", pass);
			param.put("CDId", id);
			// "facility" carries the device id that PhoneUtil reports.
			param.put("facility", PhoneUtil.getOnlyPhoneId(this));
			// request signature over channel id, app secret, account and new password
			param.put("sign", MD5Encoder.EncoderByMd5(id + "YOUR_APP_SECRET" + account + pass));
			new Thread(new PasswordThread(this, resetHandler, param)).start();
			break;
		default:
			break;
		}
	}
}
