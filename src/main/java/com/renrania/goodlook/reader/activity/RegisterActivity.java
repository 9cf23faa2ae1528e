/*
 * Registers a new account with a phone number or email and a password, then stores the returned
 * profile locally. A submit click validates the fields, creates mAccount, shows the progress
 * dialog and starts RegistThread with signed parameters. handler_regist reads the reply. On
 * success it saves the profile through AccountManager and closes with RESULT_OK; otherwise it
 * shows a message for the server's error code. The dialog opened on submit is dismissed on every
 * reply path.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.thread.RegistThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.goodlook.reader.utils.PhoneUtil;
import com.renrania.reader.util.CheckUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * */
public class RegisterActivity extends BaseContextActivity implements View.OnClickListener{
	private AccountManager mAccountManager;
	private EditText phoneEt;
	private EditText passEt;
	private Button submitBtn;
	private Dialog pd;
	private ToastUtil tu;
	/**
	 * Reassigned on every submit before the request starts. The success branch of handler_regist
	 * writes into whichever account is current when the reply arrives.
	 */
	private IAccount mAccount;

	private Handler handler_regist = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.v("查看"+(String)msg.obj);
			if (!isFinishing()) {
				switch (msg.what) {
				case 1:
					JSONObject reader;
					try {
						reader = new JSONObject((String) msg.obj);
						JSONObject header = reader.getJSONObject("head");
						String flag = header.getString("flag");
						LogUtil.v("登录:"+flag);

						if (flag.equals("0")) {
							JSONObject content = reader.optJSONObject("content");
							// A success flag without a content object is treated as bad data, and
							// the activity stays open.
							if(content == null){
								Toast.makeText(RegisterActivity.this, "返回数据错误！", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_LONG).show();
								//保存账号相应信息
								mAccount.setFeature("feature_user_id", content.optString("username"));
								mAccount.setFeature("feature_nick_name", content.optString("nickName"));
								// Gender "男" is stored as "1". Any other value, including a
								// missing field, is stored as "0".
								mAccount.setFeature("feature_sex", "男".equals(content.optString("gender")) ? "1":"0" );
								mAccount.setFeature("feature_face_url", content.optString("namePath"));
								mAccount.setFeature("feature_balance", content.optString("balance"));
								mAccountManager.saveToLocal(mAccount);
								// RESULT_OK tells the caller that an account was saved before this
								// screen closes.
								setResult(RESULT_OK);
								finish();
							}
						} else {
							JSONObject content = reader.optJSONObject("content");
							if(content == null){
								Toast.makeText(RegisterActivity.this, "注册失败!////",	Toast.LENGTH_LONG).show();
							}else{
								// getString throws when errorCode is missing. The catch below
								// swallows that, and the dialog is still dismissed afterwards.
								String resultCode = content.getString("errorCode");
								if(resultCode.equals("101")){
									Toast.makeText(RegisterActivity.this, "该账户已经注册,请直接去登录页面登录.", Toast.LENGTH_LONG).show();
								}else if(resultCode.equals("102")){
									Toast.makeText(RegisterActivity.this, "验证码错误!", Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(RegisterActivity.this, "注册失败!", Toast.LENGTH_LONG).show();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Placed after the try so the dialog closes whether parsing succeeded or
					// threw.
					pd.dismiss();

					break;
				default:
					tu.showDefultToast("网络连接失败，请稍后再试!");
					pd.dismiss();
					break;
				}
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		
	}

	private void init() {
		tu = new ToastUtil(this);
		pd=tu.getMyProgressDialog("正在注册中");
		mAccountManager = AccountManager.getInstance(this);
		((TextView)findViewById(R.id.header_title)).setText("注册");
		findViewById(R.id.header_back).setOnClickListener(this);
		phoneEt = (EditText)findViewById(R.id.register_phone_et);
		// A phone number passed in the Intent is prefilled. Without one, the reminder text is
		// hidden.
		if(getIntent().getStringExtra("phonenumber") == null){
			findViewById(R.id.register_remind_tv).setVisibility(View.GONE);
		}else{
			phoneEt.setText(getIntent().getStringExtra("phonenumber"));
		}
		passEt = (EditText)findViewById(R.id.register_pass_et);
		ToggleButton toggle = (ToggleButton)findViewById(R.id.password_toggle);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it.
				if(isChecked){
					passEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				}
				else{
					passEt.setTransformationMethod(PasswordTransformationMethod.getInstance());  
				}
				// Moves the cursor to the end after the display mode changes.
				passEt.setSelection(passEt.getText().length());  
			}
		});
		submitBtn = (Button)findViewById(R.id.register_submit_btn);
		submitBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.register_submit_btn:
			String phone = phoneEt.getText().toString().trim();
			String pass = passEt.getText().toString().trim();
			// The checks run in order. Each failed check shows its toast and breaks out before any
			// account is created or request is sent.
			if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass)){
				Toast.makeText(RegisterActivity.this, "信息填写不完整,请检查是否填写完整!",	Toast.LENGTH_LONG).show();
				break;
			}
			// The phone field accepts either a phone number or an email address.
			if(!(CheckUtil.isPhoneNumber(phone) || CheckUtil.isEmail(phone))){
				Toast.makeText(RegisterActivity.this, "您输入的邮箱或手机号码错误!",	Toast.LENGTH_LONG).show();
				break;
			}
			if(!CheckUtil.isPassWord(pass)){
				Toast.makeText(RegisterActivity.this, "密码为6-16位字母，由数字，字母，下划线组成!",	Toast.LENGTH_LONG).show();
				break;
			}
			mAccount = mAccountManager.createAccount("ACCOUNT_TYPE_BASE_ACCOUNT");
			mAccount.setFeature("feature_open_uid", phone);
			pd.show();
			ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
			param.put("phone", phone);
			param.put("password", pass);
			// The same channel id is sent as CDId and fed into the signature, so both must come
			// from this one lookup.
			String id = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
			param.put("CDId",id );

			param.put("facility", PhoneUtil.getOnlyPhoneId(this));
			// request signature over channel id, app secret, phone and password
			String originString = id + "YOUR_APP_SECRET" + phone + pass;
			// The MD5 digest of that concatenation goes in as sign, next to the fields it covers.
			param.put("sign", MD5Encoder.EncoderByMd5(originString));

			new Thread(new RegistThread(this, handler_regist, param)).start();

			break;
		default:
			break;
		}
	}
}
