package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrania.goodlook.reader.activity.AccountAssociateActivity;
import com.renrania.goodlook.reader.activity.AccountManagementActivity;
import com.renrania.goodlook.reader.activity.CumsumptionListActivity;
import com.renrania.goodlook.reader.activity.HelpActivity;
import com.renrania.goodlook.reader.activity.HelpDetialActivity;
import com.renrania.goodlook.reader.activity.LoginActivity;
import com.renrania.goodlook.reader.activity.RegisterActivity;
import com.renrania.goodlook.reader.activity.ResetActivity;
import com.renrania.goodlook.reader.activity.ServiceAndAdviseActivity;
import com.renrania.goodlook.reader.activity.SettingActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.UserGradeActivity;
import com.renrania.goodlook.reader.activity.UserHomePageActivity;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.goodlook.reader.service.UpdateService;
import com.renrania.reader.ui.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends AppTest {

	private ActivityController<SlidingMenuActivity> mainCtl;

	/** The account manager outlives a test (it is a singleton), so each test starts logged out. */
	@Before
	public void loggedOut() {
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
	}

	private static IAccount account() {
		return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getActiveAccount();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The main screen with its third tab (the user's) shown. */
	private SlidingMenuActivity accountTab() {
		mainCtl = Robolectric.buildActivity(SlidingMenuActivity.class, new Intent()).setup();
		SlidingMenuActivity main = mainCtl.get();
		main.findViewById(R.id.navi_item_third_libs).performClick();
		idle();
		return main;
	}

	/** Coming back to the main screen from another one. */
	private void backToMain() {
		mainCtl.pause().resume();
		idle();
	}

	/** Opens a screen from the account tab by its entry and starts what it asked for. */
	private <T extends Activity> T open(SlidingMenuActivity main, int entry, Class<T> expected) {
		click(main, entry);
		Intent next = nextStarted(main);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Types a phone and password on the login screen and taps login. */
	private LoginActivity login(LoginActivity login, String phone, String password) {
		type(login, R.id.login_phone_edittext, phone);
		type(login, R.id.login_pass_edittext, password);
		click(login, R.id.login_button);
		return login;
	}

	private void loginAs(String phone, String password) {
		LoginActivity login = login(start(LoginActivity.class, null), phone, password);
		waitFor(login::isFinishing);
	}

	/** Registers through the login screen's register link; the screen then offers phone binding, skipped. */
	private void register(LoginActivity login, String phone, String password) {
		click(login, R.id.register_tv);
		Intent next = nextStarted(login);
		RegisterActivity reg = start(RegisterActivity.class, next);
		type(reg, R.id.register_phone_et, phone);
		type(reg, R.id.register_pass_et, password);
		click(reg, R.id.register_submit_btn);
		waitFor(reg::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(login).receiveResult(next, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		idle();
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(bind.isShowing());
		assertTrue(bind.findViewById(R.id.skip).performClick());
		assertTrue(login.isFinishing());
	}

	// ---- 21. login, register, reset, third parties ----

	@Test
	public void registerThenLoginShowsTheUserOnTheTab() {
		SlidingMenuActivity main = accountTab();
		assertEquals("登录/注册", text(main, R.id.account_name_tv));
		LoginActivity login = open(main, R.id.account_user_lay, LoginActivity.class);
		register(login, "13900000101", "secret_1");
		backToMain();
		assertEquals("书友0101", text(main, R.id.account_name_tv));
		assertEquals("梦想币：0", text(main, R.id.account_balance_tv));

		// log out in the settings, then log in with the same phone and password
		SettingActivity setting = open(main, R.id.account_setting_tv, SettingActivity.class);
		click(setting, R.id.setting_logout_btn);
		assertTrue(setting.isFinishing());
		backToMain();
		assertEquals("登录/注册", text(main, R.id.account_name_tv));
		login = open(main, R.id.account_user_lay, LoginActivity.class);
		login(login, "13900000101", "secret_1");
		waitFor(login::isFinishing);
		assertEquals("登入成功，开启梦想阅读旅途", ShadowToast.getTextOfLatestToast());
		backToMain();
		assertEquals("书友0101", text(main, R.id.account_name_tv));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() {
		LoginActivity login = login(start(LoginActivity.class, null), "13800000001", "wrong99");
		waitToast("用户名或密码错误,请重新输入！");
		assertFalse(login.isFinishing());
		assertNull(account());
	}

	@Test
	public void resetThenLoginWithTheNewPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		register(login, "13900000102", "old_pass1");
		login = start(LoginActivity.class, null);
		click(login, R.id.reset_tv);
		ResetActivity reset = start(ResetActivity.class, nextStarted(login));
		type(reset, R.id.reset_account_et, "13900000102");
		click(reset, R.id.reset_get_code_btn);
		waitToast("验证码已发送,请注意查收!");
		type(reset, R.id.reset_code_et, server.sentCode("13900000102"));
		type(reset, R.id.reset_pass_et, "new_pass2");
		click(reset, R.id.reset_submit_btn);
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功,请使用新密码登录!", ShadowToast.getTextOfLatestToast());

		login(start(LoginActivity.class, null), "13900000102", "old_pass1");
		waitToast("用户名或密码错误,请重新输入！");
		loginAs("13900000102", "new_pass2");
		assertEquals("13900000102", account().getStringFeature("feature_phone_num"));
	}

	@Test
	public void thirdPartyLoginsWithoutTheirAppsLogNobodyIn() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.weixin_login_iv);
		assertEquals("您还没有安装微信!", ShadowToast.getTextOfLatestToast());
		click(login, R.id.qq_login_iv);
		click(login, R.id.weibo_login_iv);
		assertFalse(login.isFinishing());
		assertNull(account());
	}

	@Test
	public void smsLoginAsksForThePermissionThenTheOperator() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_button_one_key_binding);
		assertEquals(102, shadowOf(login).getLastRequestedPermission().requestCode);
		login.onRequestPermissionsResult(102, new String[] { Manifest.permission.SEND_SMS },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("一键登录需要允许发送短信！", ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		click(login, R.id.login_button_one_key_binding);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用本机号码一键登录？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// the billing/operator stand-in reaches no operator
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertNull(account());
	}

	@Test
	public void registerChecksTheFieldsBeforeSending() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		String[][] cases = {
				{ "", "secret_1", "信息填写不完整,请检查是否填写完整!" },
				{ "13900000103", "  ", "信息填写不完整,请检查是否填写完整!" },
				{ "1390000010", "secret_1", "您输入的邮箱或手机号码错误!" },
				{ "12900000103", "secret_1", "您输入的邮箱或手机号码错误!" },
				{ "13900000103", "abc12", "密码为6-16位字母，由数字，字母，下划线组成!" },
				{ "13900000103", "abcdefgh123456789", "密码为6-16位字母，由数字，字母，下划线组成!" },
				{ "13900000103", "abc-123", "密码为6-16位字母，由数字，字母，下划线组成!" } };
		for (String[] c : cases) {
			type(reg, R.id.register_phone_et, c[0]);
			type(reg, R.id.register_pass_et, c[1]);
			click(reg, R.id.register_submit_btn);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(reg.isFinishing());
		// a phone already registered is told so; an email is an account too
		type(reg, R.id.register_phone_et, "13800000001");
		type(reg, R.id.register_pass_et, "reader01");
		click(reg, R.id.register_submit_btn);
		waitToast("该账户已经注册,请直接去登录页面登录.");
		assertFalse(reg.isFinishing());
		type(reg, R.id.register_phone_et, "reader104@example.com");
		click(reg, R.id.register_submit_btn);
		waitFor(reg::isFinishing);
		assertEquals("reader01", server.userData("reader104@example.com").get("password").getAsString());
	}

	@Test
	public void loginAndResetRefuseEmptyFields() {
		LoginActivity login = login(start(LoginActivity.class, null), "", "reader01");
		assertEquals("邮箱/手机号和密码不能为空！", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", " ");
		assertEquals("邮箱/手机号和密码不能为空！", ShadowToast.getTextOfLatestToast());

		ResetActivity reset = start(ResetActivity.class, new Intent().putExtra("resetType", 1));
		type(reset, R.id.reset_account_et, "reader@example.com");
		click(reset, R.id.reset_get_code_btn);
		assertEquals("您输入的邮箱或手机号码错误!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_account_et, "13800000001");
		click(reset, R.id.reset_submit_btn);
		assertEquals("信息填写不完整,请检查是否填写完整!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_code_et, "000000");
		type(reset, R.id.reset_pass_et, "short");
		click(reset, R.id.reset_submit_btn);
		assertEquals("密码为6-16位字母，由数字，字母，下划线组成!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_pass_et, "long_enough");
		click(reset, R.id.reset_submit_btn);
		waitToast("验证码错误");
		assertFalse(reset.isFinishing());
	}

	// ---- 22. account screens ----

	@Test
	public void accountManagementShowsTheLoginPhoneAndOffersBinding() {
		loginAs("13800000001", "reader01");
		SlidingMenuActivity main = accountTab();
		AccountManagementActivity manage = open(main, R.id.account_manage_tv, AccountManagementActivity.class);
		assertEquals("登录手机号", text(manage, R.id.bind_phone_tv));
		assertEquals("13800000001", text(manage, R.id.phone_tv));
		assertEquals("已绑定", text(manage, R.id.bind_phone_state_tv));
		assertEquals("未关联", text(manage, R.id.bind_account_state_tv));
		// the server's answer (the user's email) is kept for the next showing
		waitFor(() -> "xiaoming@example.com".equals(account().getStringFeature("feature_email")));

		click(manage, R.id.bind_account_ll);
		AccountAssociateActivity associate = start(AccountAssociateActivity.class, nextStarted(manage));
		assertEquals("书虫小明", text(associate, R.id.current_nick));
		assertEquals("绑定手机号", text(associate, R.id.btn_associate));
		click(associate, R.id.btn_associate);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("本机号码获取失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountEntriesNeedALogin() {
		SlidingMenuActivity main = accountTab();
		for (int id : new int[] { R.id.account_manage_tv, R.id.account_consume_tv, R.id.account_grade_tv }) {
			click(main, id);
			assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	// ---- 23. consumption and grade ----

	@Test
	public void consumptionListShowsTheServersRecords() {
		loginAs("13800000002", "reader02");
		CumsumptionListActivity list = open(accountTab(), R.id.account_consume_tv, CumsumptionListActivity.class);
		ListView lv = list.findViewById(R.id.read_record_listview);
		waitFor(() -> lv.getAdapter().getCount() >= 2);
		int n = lv.getAdapter().getCount();
		View last = lv.getAdapter().getView(n - 1, null, lv);
		assertEquals("购买月票1张", ((TextView) last.findViewById(R.id.record_listview_item_name)).getText().toString());
		assertEquals("2016-05-02 19:30", ((TextView) last.findViewById(R.id.record_listview_item_time)).getText().toString());
		View before = lv.getAdapter().getView(n - 2, null, lv);
		assertEquals("打赏《星海拾遗》", ((TextView) before.findViewById(R.id.record_listview_item_name)).getText().toString());
		assertEquals("消费记录", text(list, R.id.header_title));
	}

	@Test
	public void gradeShowsTheServersPoints() {
		loginAs("13800000002", "reader02");
		UserGradeActivity grade = open(accountTab(), R.id.account_grade_tv, UserGradeActivity.class);
		waitFor(() -> text(grade, R.id.userGradeTv).startsWith("当前成长值"));
		assertEquals("当前成长值820，还需180个成长值升级", text(grade, R.id.userGradeTv));
		assertEquals(10, ((ProgressBar) grade.findViewById(R.id.userGradeProportionPb)).getProgress());
	}

	// ---- 24. settings ----

	@Test
	public void autoVipChangedIsSentAndKept() {
		loginAs("13800000003", "reader03");
		SettingActivity setting = open(accountTab(), R.id.account_setting_tv, SettingActivity.class);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.vip_auto_lay).getVisibility());
		ToggleButton vip = setting.findViewById(R.id.setting_auto_vip_switch);
		assertFalse(vip.isChecked());
		vip.performClick();
		waitFor(() -> server.userData("13800000003").get("vipAutoBuy").getAsBoolean());
		assertTrue(account().getBooleanFeature("feature_vip_auto_renewal"));
		vip.performClick();
		waitFor(() -> !server.userData("13800000003").get("vipAutoBuy").getAsBoolean());
	}

	@Test
	public void settingsWithoutLoginCheckForUpdatesAndKeepTheSwitchesTogether() {
		SettingActivity setting = open(accountTab(), R.id.account_setting_tv, SettingActivity.class);
		assertEquals(View.GONE, setting.findViewById(R.id.setting_logout_btn).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.vip_auto_lay).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_pay_lay).getVisibility());
		click(setting, R.id.update_lay);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertFalse(service.getBooleanExtra("silent", true));
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitToast("已经是最新版本！");

		ToggleButton buy = setting.findViewById(R.id.setting_auto_buy_switch);
		ToggleButton preload = setting.findViewById(R.id.setting_auto_preload_switch);
		if (!buy.isChecked())
			buy.performClick();
		buy.performClick();
		assertFalse(preload.isChecked() || buy.isChecked());
		SettingActivity again = start(SettingActivity.class, null);
		buy = again.findViewById(R.id.setting_auto_buy_switch);
		preload = again.findViewById(R.id.setting_auto_preload_switch);
		assertFalse(preload.isChecked() || buy.isChecked());
		preload.performClick();
		assertTrue(preload.isChecked() && buy.isChecked());
	}

	// ---- 25. help and feedback ----

	@Test
	public void helpShowsAnEntrysPage() {
		HelpActivity help = open(accountTab(), R.id.account_help_tv, HelpActivity.class);
		ExpandableListView elv = help.findViewById(R.id.expandablelistview);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
		elv.expandGroup(1);
		idle();
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		HelpDetialActivity detail = start(HelpDetialActivity.class, nextStarted(help));
		assertEquals("账号与梦想币", text(detail, R.id.header_title));
		assertEquals("忘记密码怎么办？", text(detail, R.id.help_subtitle_tv));
		assertTrue(text(detail, R.id.help_content_tv).contains("验证码"));
		assertEquals(View.GONE, detail.findViewById(R.id.help_url_content_tv).getVisibility());
	}

	@Test
	public void feedbackSentIsKeptByTheServer() {
		ServiceAndAdviseActivity advise = open(accountTab(), R.id.account_advise_tv, ServiceAndAdviseActivity.class);
		click(advise, R.id.advise_commit_bt);
		assertEquals("建议不能为空,请填写建议后再提交^_^", ShadowToast.getTextOfLatestToast());
		type(advise, R.id.advise_et, "希望增加夜间模式的定时切换");
		type(advise, R.id.advise_qq_et, "12345");
		click(advise, R.id.advise_commit_bt);
		waitFor(advise::isFinishing);
		assertEquals("非常感谢您的宝贵建议，我们会尽快处理!", ShadowToast.getTextOfLatestToast());
		Map<String, String> kept = server.feedbacks().get(server.feedbacks().size() - 1);
		assertEquals("希望增加夜间模式的定时切换", kept.get("content"));
		assertEquals("12345", kept.get("qq"));
		assertFalse(kept.containsKey("phone"));
	}

	// ---- 26. web pages ----

	@Test
	public void personalDataPageLoadsTheServersUrlWithTheToken() {
		loginAs("13800000001", "reader01");
		String token = new MyReaderPreference(RuntimeEnvironment.getApplication()).readString("token", "");
		UserHomePageActivity home = start(UserHomePageActivity.class,
				new Intent().putExtra("own", true).putExtra("userId", account().getStringFeature("feature_user_id")));
		waitFor(() -> home.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
		click(home, R.id.edit);
		UserInfoActivity page = start(UserInfoActivity.class, nextStarted(home));
		WebView web = page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/user/toModifyUserPage.htm?"));
		assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
	}
}
