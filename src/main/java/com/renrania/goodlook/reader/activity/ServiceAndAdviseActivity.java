/*
 * Collects a feedback text plus an optional QQ number and phone number, and submits them on a
 * background AdviseThread that reports back through adviseHandler. A msg.what of 1 carries a JSON
 * reply whose head.flag decides success or failure; any other what is shown as a network failure.
 * initView must run before commitAdvise, because it creates the preference store, toast helper and
 * progress dialog that commitAdvise and the handler use. The dialog is shown on submit and
 * dismissed on each handler branch.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.thread.AdviseThread;
import com.renrania.goodlook.reader.utils.LogUtil;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.codelib.utils.TextUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：客服与建议
 */
public class ServiceAndAdviseActivity extends Activity implements View.OnClickListener {
	private EditText adviseText,adviseQQ,advisePhone;
	private String adviseInfo,adviseQQInfo,advisePhoneInfo;
	private Button adviseCommit;
	private ToastUtil toastUtil = null;
	private MyReaderPreference myPreference;
	private String userName;
	private Dialog pd;

	/**
	 * Created during construction on the main thread, so the no-argument Handler is bound to the
	 * main looper and its toasts and dialog calls run on the UI thread. Once the activity is
	 * finishing, the early return skips every branch, including dismissing the dialog.
	 */
	Handler adviseHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.v("查看" + (String) msg.obj);
			if (isFinishing())
				return;
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj)
							.getJSONObject("head");
					LogUtil.v("登录:" + jsonObject.getString("flag"));

					final String flag = jsonObject.getString("flag");
					// Only "0" counts as success; the screen then closes. On any other flag the
					// form stays open with its text kept, so the user can retry.
					if (flag.equals("0")) {
						toastUtil.showDefultToast("非常感谢您的宝贵建议，我们会尽快处理!");
						pd.dismiss();
						finish();
					} else {
						toastUtil.showDefultToast("建议提交失败,请重试!");
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toastUtil.showDefultToast("数据解析错误，请稍后再试！");
					pd.dismiss();
				}
				break;
			default:
				pd.dismiss();
				toastUtil.showDefultToast("网络连接失败，请稍后再试!");
				break;
			}
		};
	};

	/**
	 * Reads all fields when the button is clicked; only the advice text is required. userName is
	 * the stored login phone number, read as null when none is stored, so it is sent only for a
	 * logged-in user. ConcurrentHashMap rejects null values, so each optional entry is put only
	 * after its notNull check.
	 */
	private void commitAdvise(){
		userName = myPreference.readString("login_phonenum", null);
		adviseInfo = adviseText.getText().toString().trim();
		adviseQQInfo = adviseQQ.getText().toString().trim();
		advisePhoneInfo = advisePhone.getText().toString().trim();
		if (TextUtil.notNull(adviseInfo)) {
			// Shown before the thread starts, so the dialog is already up when the handler
			// dismisses it.
			pd.show();
			ConcurrentHashMap<String, String> par = new ConcurrentHashMap<String,String>();
			par.put("CDId", AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID"));
			par.put("content", adviseInfo);
			if (TextUtil.notNull(userName)) {
				par.put("userName", userName);
			}
			if (TextUtil.notNull(adviseQQInfo)) {
				par.put("qq", adviseQQInfo);
			}
			if (TextUtil.notNull(advisePhoneInfo)) {
				par.put("phone", advisePhoneInfo);
			}
			new Thread(new AdviseThread(ServiceAndAdviseActivity.this,adviseHandler,par)).start();
		} else {
			Toast.makeText(this, "建议不能为空,请填写建议后再提交^_^", Toast.LENGTH_SHORT).show();
		}

	}


    /**
     * Creates the helpers before the dialog, because the dialog comes from toastUtil, and wires
     * the back and submit buttons to onClick.
     */
    private void initView(){
    	myPreference = new MyReaderPreference(this);
    	toastUtil = new ToastUtil(this);
    	pd = toastUtil.getMyProgressDialog("提交建议中");
    	findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("客服与建议");
		adviseText = (EditText)findViewById(R.id.advise_et);
		adviseQQ = (EditText)findViewById(R.id.advise_qq_et);
		advisePhone = (EditText)findViewById(R.id.advise_phone_et);
		adviseCommit = (Button)findViewById(R.id.advise_commit_bt);
		adviseCommit.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.advise_commit_bt:
			commitAdvise();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_advise_activity);
		initView();

	}

}
