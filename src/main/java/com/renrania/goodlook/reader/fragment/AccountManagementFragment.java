/*
 * Shows the "mine" tab: a header with the active account's face, name and balance (or a login
 * prompt when no account is active) above a list of entries to personal screens. Each resume or
 * unhide calls refreshData, which fills the header from the account's stored features and starts a
 * BalanceThread. balanceHandler takes that reply on the handler's thread, writes the server
 * balance and ticket count back into the account, and updates the header. Taps on the header or a
 * LOGIN_ITEM_IDS entry go to LoginActivity while no account is active; FREE_ITEM_IDS entries open
 * directly.
 */
package com.renrania.goodlook.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renrania.goodlook.reader.R;
import com.renrania.goodlook.reader.activity.AccountManagementActivity;
import com.renrania.goodlook.reader.activity.CumsumptionListActivity;
import com.renrania.goodlook.reader.activity.HelpActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.MessageCenterActivity;
import com.renrania.goodlook.reader.activity.ReadRecordActivity;
import com.renrania.goodlook.reader.activity.ServiceAndAdviseActivity;
import com.renrania.goodlook.reader.activity.SettingActivity;
import com.renrania.goodlook.reader.activity.TicketActivity;
import com.renrania.goodlook.reader.activity.UserGradeActivity;
import com.renrania.goodlook.reader.activity.VipActivity;
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.thread.BalanceThread;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.application.ReaderApplication;
import com.renrania.reader.codelib.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的: 顶部显示登录的用户(头像、昵称、梦想币余额)或登录入口, 下面是各个个人页面的入口.
 */
public class AccountManagementFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 这些入口的页面要读当前帐号, 没有登录时先去登录
	 */
	private static final int[] LOGIN_ITEM_IDS = { R.id.account_manage_tv, R.id.account_msg_tv,
			R.id.account_record_tv, R.id.account_consume_tv, R.id.account_grade_tv, R.id.account_ticket_tv,
			R.id.account_vip_tv };
	/**
	 * Entries that open with no account check; onClick returns for these before it looks up the
	 * active account.
	 */
	private static final int[] FREE_ITEM_IDS = { R.id.account_setting_tv, R.id.account_help_tv,
			R.id.account_advise_tv };

	/**
	 * Header views, looked up once in initFragment and then written by refreshData and
	 * balanceHandler, so both need initFragment to have run first.
	 */
	private NetworkImageView faceIv;
	private TextView nameTv, balanceTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.account_management_fragment);
	}

	@Override
	public void initFragment() {
		faceIv = (NetworkImageView) mRootView.findViewById(R.id.account_face_iv);
		// The portrait drawable stands in while the face loads, when loading fails, and when
		// refreshData passes a null URL after a logout.
		faceIv.setDefaultImageResId(R.drawable.portrait);
		faceIv.setErrorImageResId(R.drawable.portrait);
		nameTv = (TextView) mRootView.findViewById(R.id.account_name_tv);
		balanceTv = (TextView) mRootView.findViewById(R.id.account_balance_tv);
		// The header and every entry share this fragment as listener and onClick tells them apart
		// by id, so an id added to either array also needs a case there; otherwise the default
		// branch ignores the tap.
		mRootView.findViewById(R.id.account_user_lay).setOnClickListener(this);
		for (int id : LOGIN_ITEM_IDS) {
			mRootView.findViewById(id).setOnClickListener(this);
		}
		for (int id : FREE_ITEM_IDS) {
			mRootView.findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Login, logout and account changes happen in other screens, so the header is rebuilt on
	 * every return and whenever the tab is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshData();
		}
	}

	@Override
	public void refreshData() {
		// The account is looked up again on every refresh, so a login or logout made elsewhere
		// shows up on the next resume.
		IAccount account = AccountManager.getInstance(getActivity()).getActiveAccount();
		if (account == null) {
			// No account: the face goes back to the default portrait, the name line becomes the
			// login prompt, the balance is hidden and no balance request is sent.
			faceIv.setImageUrl(null, null);
			nameTv.setText(R.string.start_account_login);
			balanceTv.setVisibility(View.GONE);
		} else {
			faceIv.setImageUrl(account.getStringFeature("feature_face_url"),
					((ReaderApplication) getActivity().getApplication()).getImageLoader());
			String nickName = account.getStringFeature("feature_nick_name");
			// TextUtils.isEmpty treats null and "" alike, so either kind of missing nickname shows
			// the open uid instead.
			nameTv.setText(TextUtils.isEmpty(nickName) ? account.getStringFeature("feature_open_uid") : nickName);
			String balance = account.getStringFeature("feature_balance");
			// The cached balance shows first, with null or "" shown as "梦想币：0", until the server
			// reply overwrites the text.
			balanceTv.setText("梦想币：" + (TextUtils.isEmpty(balance) ? "0" : balance));
			balanceTv.setVisibility(View.VISIBLE);
			// 余额和月票数以服务器为准, 月票页(TicketActivity)读帐号的 feature_ticket_sum
			String CDId = AppUtil.getMeTAString(getActivity(), "Dream_Reader_CHANNELID");
			// The open uid is sent as the phone, the same value that stands in for a missing
			// nickname.
			String phone = account.getStringFeature("feature_open_uid");
			ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
			params.put("CDId", CDId);
			params.put("phone", phone);
			// The sign is the MD5 of CDId, the salt text and the phone joined in that order; the
			// same three values must go into the params.
			params.put("sign", MD5Encoder.EncoderByMd5(CDId + "YOUR_SIGN_SALT" + phone));
			// Each refresh starts its own thread, so rapid resumes can send several requests and
			// each reply is applied as it arrives.
			new Thread(new BalanceThread(getActivity(), balanceHandler, params)).start();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage runs there and may update the views.
	 */
	private Handler balanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) // the answer came after the tab was left
				return;
			IAccount account = AccountManager.getInstance(getActivity()).getActiveAccount();
			// Only what == 1 counts as a reply. The account is read again here, so a reply that
			// arrives after a logout changes nothing.
			if (msg.what == 1 && account != null) {
				try {
					JSONObject content = new JSONObject((String) msg.obj).getJSONObject("content");
					// Storing both values in the account lets the next refreshData show this
					// balance before its own request returns.
					account.setFeature("feature_balance", content.getString("balance"));
					account.setFeature("feature_ticket_sum", content.getString("mTicketNum"));
					balanceTv.setText("梦想币：" + content.getString("balance"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// target stays null only on paths that return from inside the switch, so the startActivity
		// below never gets null.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.account_user_lay:
			// Logged in the header opens account management, otherwise the login.
			target = AccountManagementActivity.class;
			break;
		case R.id.account_manage_tv:
			target = AccountManagementActivity.class;
			break;
		case R.id.account_msg_tv:
			target = MessageCenterActivity.class;
			break;
		case R.id.account_record_tv:
			target = ReadRecordActivity.class;
			break;
		case R.id.account_consume_tv:
			target = CumsumptionListActivity.class;
			break;
		case R.id.account_grade_tv:
			target = UserGradeActivity.class;
			break;
		case R.id.account_ticket_tv:
			target = TicketActivity.class;
			break;
		case R.id.account_vip_tv:
			target = VipActivity.class;
			break;
		case R.id.account_setting_tv:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			return;
		case R.id.account_help_tv:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			return;
		case R.id.account_advise_tv:
			startActivity(new Intent(getActivity(), ServiceAndAdviseActivity.class));
			return;
		default:
			return;
		}
		// This check runs after the switch, so every login-gated entry shares it; for example,
		// tapping account_vip_tv with no account opens LoginActivity instead of VipActivity.
		if (AccountManager.getInstance(getActivity()).getActiveAccount() == null) {
			target = LoginActivity.class;
		}
		startActivity(new Intent(getActivity(), target));
	}
}
