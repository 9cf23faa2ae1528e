/*
 * Shows the user's level. On create it finds the three views, shows a waiting dialog, and starts
 * UserGradeThread on a new thread with a signed request. The handler, bound to the main looper,
 * dismisses the dialog. On a head flag of "0" it shows the level picture, the progress and the
 * growth text. A JSON error or any what other than 1 shows a toast instead.
 */
package com.renrania.goodlook.reader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.thread.UserGradeThread;
import com.renrania.reader.util.ToastUtil;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGradeActivity extends BaseContextActivity implements View.OnClickListener {
	private ImageView userGradePic;
	private ProgressBar userGradeProportionPb;
	private TextView userGradeTv;
	private Dialog waitingPd;
	private ToastUtil toastUtil = null;

	/**
	 * These hold the last values parsed from the server and are only read inside the handler.
	 */
	private int grade = 0;
	private int integral = 0;
	private int integralProportion = 0;
	/**
	 * Starting value, overwritten by the server's upgradeIntegral before any text is shown.
	 */
	private int upgradeIntegral = 300;
	private IAccount mAccount;
	private ImageLoader imageLoader;

	/**
	 * Must run before waitingPd.show in onCreate, because it creates the dialog and loads the
	 * active account that the request reads.
	 */
	private void initView() {
		toastUtil = new ToastUtil(this);
		waitingPd = toastUtil.getMyWatitingDialog();
		mAccount = AccountManager.getInstance(this).getActiveAccount();
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("我的等级");
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the isFinishing check, so the dialog is closed even when the reply
			// is dropped.
			waitingPd.dismiss();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				try {
					JSONObject data_str = new JSONObject((String) msg.obj);
					JSONObject headInfo = data_str.getJSONObject("head");
					String success = headInfo.getString("flag");
					if (success.equals("0")) {
						JSONObject content = data_str.getJSONObject("content");
						grade = content.getInt("grade");
						// The picture is chosen by resource name. Example: grade 3 looks up
						// drawable "level3" in the app package. getIdentifier returns 0 when no
						// such drawable exists.
						String resIDStr="level" + grade;
						int resId=getResources().getIdentifier(resIDStr, "drawable", "com.renrania.goodlook.reader");
						userGradePic.setImageResource(resId);
						integralProportion = content.getInt("integralProportion");
						// The raw value from the server is used as progress, so its scale is the
						// bar's max from the layout.
						userGradeProportionPb.setProgress(integralProportion);
						integral = content.getInt("integral");
						upgradeIntegral = content.getInt("upgradeIntegral");
						// Example: integral 120 and upgradeIntegral 180 show 120 as the current
						// growth value and 180 as still needed.
						userGradeTv.setText("当前成长值" + integral + "，还需" + upgradeIntegral + "个成长值升级");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toastUtil.showDefultToast("数据加载失败，请稍后再试!");
				}
				break;

			// Any what other than 1 is treated as a network failure.
			default:
				toastUtil.showDefultToast("网络连接失败，请稍后再试!");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_grade_layout);
		userGradePic = (ImageView) findViewById(R.id.userGradePic);
		userGradeProportionPb = (ProgressBar) findViewById(R.id.userGradeProportionPb);
		userGradeTv = (TextView) findViewById(R.id.userGradeTv);
		initView();
		waitingPd.show();
		requestCumsumptionList();
	}

	/**
	 * Uses the same sign as the message center: MD5 of channel id, a fixed string and open uid. No
	 * paging or type fields are sent.
	 */
	private void requestCumsumptionList() {
		String openUId = mAccount.getStringFeature("feature_open_uid");
		String channelId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
		map.put("CDId", channelId);
		map.put("phone", openUId);
		map.put("sign", MD5Encoder.EncoderByMd5(channelId + "YOUR_SIGN_SALT"+ openUId));

		// The response comes back only through handler, on the main thread.
		Thread th = new Thread(new UserGradeThread(UserGradeActivity.this, handler, map));
		th.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}
	}
}
