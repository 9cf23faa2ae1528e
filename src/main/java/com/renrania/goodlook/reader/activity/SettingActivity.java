/*
 * Settings screen that reads stored preferences once in initView to set each widget, then writes
 * changes back from the widget listeners. The payment choice is shown only for an account with the
 * "feature_cmcc_login" feature. The VIP auto-renew switch is shown only when "feature_vip_level"
 * is above 0; it both notifies the server through AutoVipSetterThread and updates the account
 * feature. Further rows open the feedback screen, start an update check, show the stored latest
 * version, and log out when a token is stored.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.service.UpdateService;
import com.renrania.goodlook.reader.thread.AutoVipSetterThread;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.utils.AppUtil;
import com.renrania.reader.util.PreferencesUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseContextActivity implements View.OnClickListener{
	private RelativeLayout payLay;
	private ToggleButton autoBuySwitch,autoPreloadSwitch,autoVipSwitch;
	private PreferencesUtil preferencesUtil;
	private MyReaderPreference prefsStore ;
	private IAccount account;
	private AccountManager accountManager;

	/**
	 * Receives the AutoVipSetterThread reply; only msg.what 1 is handled, and a malformed body is
	 * caught and printed.
	 */
	Handler vipSetterHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					new JSONObject((String) msg.obj)
							.getJSONObject("head").getString("flag").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	private void initView() {
		prefsStore = new MyReaderPreference(this);
		accountManager = AccountManager.getInstance(this);
		preferencesUtil = PreferencesUtil.getInstance(SettingActivity.this);
		findViewById(R.id.header_back).setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("应用设置");
		payLay = (RelativeLayout)findViewById(R.id.setting_pay_lay);
		account = accountManager.getActiveAccount();
		// With no active account, or without the login feature, the whole payment row is hidden.
		if (account!=null&&account.getBooleanFeature("feature_cmcc_login")) {
			String payWay = preferencesUtil.getPayWay();
			// "hf" checks the fee button and "mxb" the charge button; any other stored value, null
			// included, leaves both unchecked.
			if("hf".equals(payWay)){
				((RadioButton) findViewById(R.id.setting_pay_fee_rb)).setChecked(true);
				((RadioButton) findViewById(R.id.setting_pay_charge_rb)).setChecked(false);
			}else if("mxb".equals(payWay)){
				((RadioButton) findViewById(R.id.setting_pay_fee_rb)).setChecked(false);
				((RadioButton) findViewById(R.id.setting_pay_charge_rb)).setChecked(true);
			}else{
				((RadioButton) findViewById(R.id.setting_pay_fee_rb)).setChecked(false);
				((RadioButton) findViewById(R.id.setting_pay_charge_rb)).setChecked(false);
			}
			RadioGroup checkGroup = (RadioGroup)findViewById(R.id.setting_pay_rg);
			// Attached after the initial checks are set, so opening the screen does not write the
			// payment way back.
			checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.setting_pay_fee_rb:
							preferencesUtil.setPayWay("hf");
							break;
						case R.id.setting_pay_charge_rb:
							preferencesUtil.setPayWay("mxb");
							break;
						// Also reached with -1 when the group is cleared; nothing is stored then.
						default:
							break;
					}
				}
			});
		}else{
			payLay.setVisibility(View.GONE);
		}

        autoBuySwitch = (ToggleButton)findViewById(R.id.setting_auto_buy_switch);
        autoBuySwitch.setChecked(preferencesUtil.isAutoBuyEnabled());
		// Keeps the rule that preload on implies auto-buy on. Turning auto-buy off unchecks
		// preload, whose listener then stores false for it. CompoundButton calls listeners only
		// when the state really changes, so the two listeners cannot loop: preload on sets
		// auto-buy on, and its listener leaves preload alone.
		autoBuySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferencesUtil.setAutoBuyEnabled(isChecked);
				if(!isChecked){
					autoPreloadSwitch.setChecked(isChecked);
				}
			}
		});
        autoPreloadSwitch = (ToggleButton)findViewById(R.id.setting_auto_preload_switch);
        autoPreloadSwitch.setChecked(preferencesUtil.isAutoDownloadNextEnabled());
        autoPreloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferencesUtil.setAutoDownloadNextEnabled(isChecked);
				if(isChecked){
					autoBuySwitch.setChecked(isChecked);
				}
			}
		});
        autoVipSwitch = (ToggleButton)findViewById(R.id.setting_auto_vip_switch);
        if(account!=null&&account.getIntFeature("feature_vip_level")>0){
            // Attached before the stored state is applied at the setChecked below, so when the
            // stored value is true, opening the screen fires this listener once: it sends the
            // request and writes back the same feature value.
            autoVipSwitch.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setAutoVip(isChecked);
					AccountManager.getInstance(SettingActivity.this).getActiveAccount().setFeature("feature_vip_auto_renewal",isChecked);
                }
            });
            autoVipSwitch.setChecked(AccountManager.getInstance(SettingActivity.this).getActiveAccount().getBooleanFeature("feature_vip_auto_renewal"));
        }else {
            findViewById(R.id.vip_auto_lay).setVisibility(View.GONE);
        }
        // The img src holds the drawable resource id as decimal text; the ImageGetter turns it
        // back into an id with Integer.valueOf. Bounds must be set, or the image is drawn with
        // zero size.
        Spanned sp = Html.fromHtml("<img src='" + R.drawable.auto_buy_tip + "'/>"+getResources().getString(R.string.setting_tip), new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				@SuppressWarnings("deprecation")
				Drawable d = getResources().getDrawable(Integer.valueOf(source));
				d.setBounds(0, 0, d.getIntrinsicWidth()+1, d.getIntrinsicHeight());
				return d;
			}
		}, null);
        ((TextView)findViewById(R.id.setting_tip)).setText(sp);
		findViewById(R.id.service_advice_lay).setOnClickListener(this);
        // An empty "latestVersion" means no newer build is known: the label reads as up to date
        // and the dot is hidden. Otherwise the version string is shown after the "new" prefix.
        String lastversion = prefsStore.readString("latestVersion","");
        TextView versionTv = (TextView)findViewById(R.id.version_tv);
        if (TextUtils.isEmpty(lastversion)){
        	versionTv.setText("已是最新版");
			findViewById(R.id.dot_iv).setVisibility(View.GONE);
        }else {
			versionTv.setText("新版"+lastversion);
		}
		findViewById(R.id.update_lay).setOnClickListener(this);
		Button  logOutBtn= (Button) findViewById(R.id.setting_logout_btn);
		// Without a stored token the logout button is GONE, so its listener cannot be triggered.
		String token = prefsStore.readString("token", "");
		if(token.equals("")){
			logOutBtn.setVisibility(View.GONE);
		}
		logOutBtn.setOnClickListener(this);

	}

	/**
	 * Builds the auto-renew request: the channel id from manifest metadata, "1" or "0" for the
	 * flag, and a sign that is the MD5 of channel id, a fixed string and flag joined in that
	 * order; changing any part or the order changes the digest.
	 */
	private void setAutoVip(boolean flag) {
        String CDId = AppUtil.getMeTAString(this, "Dream_Reader_CHANNELID");
        String vipAutoBuy = flag ? "1" : "0";
		ConcurrentHashMap<String, String> par = new ConcurrentHashMap<String,String>();
		par.put("CDId", CDId);
		par.put("vipAutoBuy",vipAutoBuy);
		par.put("sign", com.renrania.goodlook.reader.encryption.MD5Encoder.EncoderByMd5(CDId+"SIGN_SECRET_PLACEHOLDER"+vipAutoBuy));
		new Thread(new AutoVipSetterThread(this, vipSetterHandler, par)).start();
	}


	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.service_advice_lay:
			intent = new Intent(SettingActivity.this,ServiceAndAdviseActivity.class);
			startActivity(intent);
			break;
		case R.id.update_lay:
			// Same update check the main screen runs at start, here with different arguments.
			UpdateService.checkUpdate(SettingActivity.this,0,false);
			break;
		case R.id.setting_logout_btn:
			// Clearing "login_phonenum" and "token" before the account logout means the feedback
			// screen stops sending userName, and the logout button is hidden the next time this
			// screen opens.
			prefsStore.write("login_phonenum", "");
			prefsStore.write("token", "");
			accountManager.logout();
			finish();
			break;
		case R.id.header_back:
			finish();
			break;
		}
	
	}
}
