/*
 * Robolectric tests that drive the account screens from the main screen's user tab and check
 * toasts, view texts and what the shared server recorded. Each test starts logged out, opens the
 * tab, and moves between screens with tap, which clicks a view, opens the activity it started and
 * checks that activity's class. loggedIn chains the tab, the login form, a wait for the login
 * screen to finish and a pause and resume of the main screen, in that order, so the tab is redrawn
 * only after the login has been stored. The account manager, the saved token and the server's user
 * data are shared state the tests read back.
 */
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
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrania.goodlook.reader.activity.AccountAssociateActivity;
import com.renrania.goodlook.reader.activity.AccountManagementActivity;
import com.renrania.goodlook.reader.activity.BookInfoActivity;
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
import com.renrania.goodlook.reader.encryption.MD5Encoder;
import com.renrania.goodlook.reader.service.UpdateService;
import com.renrania.reader.account.AccountManager;
import com.renrania.reader.account.IAccount;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.ui.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class AccountTest extends AppTest {

	/** The account manager keeps the last test's account in its store, so each test starts logged out. */
	@Before
	public void loggedOut() {
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
	}

	/**
	 * Tests treat a null result as nobody logged in.
	 */
	private static IAccount account() {
		return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getActiveAccount();
	}

	private static String token() {
		return new MyReaderPreference(RuntimeEnvironment.getApplication()).readString("token", "");
	}

	/** The main screen from the app's start, with its third tab (the user's) shown. */
	private static SlidingMenuActivity accountTab() {
		SlidingMenuActivity main = mainScreen();
		click(main, R.id.navi_item_third_libs);
		return main;
	}

	/** Back on the main screen from the one above it: the system pauses and resumes it. */
	private static void backTo(Activity main) {
		// Pausing and then resuming makes the main screen run its resume code again, which is what
		// redraws the tab after another screen changed the account.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(main);
		in.callActivityOnResume(main);
		// Idling the main looper runs the work posted during resume before the caller asserts on
		// the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view and starts the screen it asked for, which must be of the class given. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
		click(from, id);
		Activity next = open(from);
		// The class is checked before the unchecked cast, so a wrong screen fails here with a
		// clear message.
		assertEquals(expected, next.getClass());
		return (T) next;
	}

	private static LoginActivity login(LoginActivity login, String phone, String password) {
		type(login.findViewById(R.id.login_phone_edittext), phone);
		type(login.findViewById(R.id.login_pass_edittext), password);
		// The same activity is returned so callers can wait for it to finish or for its toast.
		click(login, R.id.login_button);
		return login;
	}

	/** Logs in through the account tab's header and comes back to the tab. */
	private static SlidingMenuActivity loggedIn(String phone, String password) {
		SlidingMenuActivity main = accountTab();
		LoginActivity login = login(tap(main, R.id.account_user_lay, LoginActivity.class), phone, password);
		// The login answer comes asynchronously; resuming the main screen before the login screen
		// finishes would show it still logged out.
		waitFor(login::isFinishing);
		backTo(main);
		return main;
	}

	// ---- 21. login, register, reset, third parties ----

	@Test
	public void registerThenLoginShowsTheUserOnTheTab() {
		SlidingMenuActivity main = accountTab();
		assertEquals("登录/注册", text(main, R.id.account_name_tv));
		LoginActivity login = tap(main, R.id.account_user_lay, LoginActivity.class);
		click(login, R.id.register_tv);
		// The intent is kept so the register screen's result can be handed back to the login
		// screen for that same request.
		Intent next = nextStarted(login);
		RegisterActivity reg = start(RegisterActivity.class, next);
		type(reg.findViewById(R.id.register_phone_et), "13900000101");
		type(reg.findViewById(R.id.register_pass_et), "secret_1");
		click(reg, R.id.register_submit_btn);
		waitFor(reg::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// the login screen gets the result and offers phone binding, skipped
		shadowOf(login).receiveResult(next, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.skip));
		assertTrue(login.isFinishing());
		backTo(main);
		// The expected name carries the last four digits of the phone typed, 0101, and a new
		// account has a balance of 0.
		assertEquals("书友0101", text(main, R.id.account_name_tv));
		assertEquals("梦想币：0", text(main, R.id.account_balance_tv));

		// log out in the settings, then log in with the same phone and password
		SettingActivity setting = tap(main, R.id.account_setting_tv, SettingActivity.class);
		click(setting, R.id.setting_logout_btn);
		assertTrue(setting.isFinishing());
		backTo(main);
		assertEquals("登录/注册", text(main, R.id.account_name_tv));
		login = login(tap(main, R.id.account_user_lay, LoginActivity.class), "13900000101", "secret_1");
		waitFor(login::isFinishing);
		assertEquals("登入成功，开启梦想阅读旅途", ShadowToast.getTextOfLatestToast());
		backTo(main);
		assertEquals("书友0101", text(main, R.id.account_name_tv));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() {
		// The answer is asynchronous, so the test waits for the toast; the login screen stays open
		// and no account is stored.
		LoginActivity login = login(tap(accountTab(), R.id.account_user_lay, LoginActivity.class), "13800000001", "wrong99");
		waitToast("用户名或密码错误,请重新输入！");
		assertFalse(login.isFinishing());
		assertNull(account());
	}

	/** A reset changes the password and logs nobody in. */
	@Test
	public void resetChangesThePasswordAndLogsNobodyIn() {
		SlidingMenuActivity main = accountTab();
		LoginActivity login = tap(main, R.id.account_user_lay, LoginActivity.class);
		ResetActivity reset = tap(login, R.id.reset_tv, ResetActivity.class);
		type(reset.findViewById(R.id.reset_account_et), "13940000001");
		click(reset, R.id.reset_get_code_btn);
		waitToast("验证码已发送,请注意查收!");
		// The server gives back the code it sent to this phone, so no message has to be read.
		type(reset.findViewById(R.id.reset_code_et), server.sentCode("13940000001"));
		type(reset.findViewById(R.id.reset_pass_et), "new_pass2");
		click(reset, R.id.reset_submit_btn);
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功,请使用新密码登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("", token());
		assertNull(account());

		// A password other than the one just set is refused; the new one logs in and stores the
		// account with the phone number as its feature.
		login(login, "13940000001", "forgot01");
		waitToast("用户名或密码错误,请重新输入！");
		login(login, "13940000001", "new_pass2");
		waitFor(login::isFinishing);
		assertEquals("13940000001", account().getStringFeature("feature_phone_num"));
	}

	@Test
	public void thirdPartyLoginsWithoutTheirAppsLogNobodyIn() {
		LoginActivity login = tap(accountTab(), R.id.account_user_lay, LoginActivity.class);
		// The first icon shows the toast saying its app is not installed; none of the three logs
		// anyone in or closes the screen.
		click(login, R.id.weixin_login_iv);
		assertEquals("您还没有安装微信!", ShadowToast.getTextOfLatestToast());
		click(login, R.id.qq_login_iv);
		click(login, R.id.weibo_login_iv);
		assertFalse(login.isFinishing());
		assertNull(account());
	}

	@Test
	public void smsLoginAsksForThePermissionThenTheOperator() {
		LoginActivity login = tap(accountTab(), R.id.account_user_lay, LoginActivity.class);
		click(login, R.id.login_button_one_key_binding);
		// The first tap asks for SEND_SMS with request code 102; answering that request with a
		// denial shows the toast below.
		assertEquals(102, shadowOf(login).getLastRequestedPermission().requestCode);
		login.onRequestPermissionsResult(102, new String[] { Manifest.permission.SEND_SMS },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("一键登录需要允许发送短信！", ShadowToast.getTextOfLatestToast());

		// With the permission granted the same tap asks to confirm first, and confirming ends in
		// the failure toast with no account stored.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		click(login, R.id.login_button_one_key_binding);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用本机号码一键登录？", shadowOf(ask).getMessage().toString());
		click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
		// the billing/operator stand-in reaches no operator
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertNull(account());
	}

	@Test
	public void registerChecksTheFieldsBeforeSending() {
		LoginActivity login = tap(accountTab(), R.id.account_user_lay, LoginActivity.class);
		// Both fields empty are refused before anything is sent.
		click(login, R.id.login_button);
		assertEquals("邮箱/手机号和密码不能为空！", ShadowToast.getTextOfLatestToast());
		RegisterActivity reg = tap(login, R.id.register_tv, RegisterActivity.class);
		// Each row is phone, password, expected toast: an empty phone or a blank password is
		// incomplete, 1390000010 has 10 digits and 12900000103 starts with 12, and the passwords
		// abc12 (5 characters), abcdefgh123456789 (17 characters) and abc-123 (a hyphen) break the
		// 6 to 16 rule.
		String[][] cases = {
				{ "", "secret_1", "信息填写不完整,请检查是否填写完整!" },
				{ "13900000103", "  ", "信息填写不完整,请检查是否填写完整!" },
				{ "1390000010", "secret_1", "您输入的邮箱或手机号码错误!" },
				{ "12900000103", "secret_1", "您输入的邮箱或手机号码错误!" },
				{ "13900000103", "abc12", "密码为6-16位字母，由数字，字母，下划线组成!" },
				{ "13900000103", "abcdefgh123456789", "密码为6-16位字母，由数字，字母，下划线组成!" },
				{ "13900000103", "abc-123", "密码为6-16位字母，由数字，字母，下划线组成!" } };
		for (String[] c : cases) {
			type(reg.findViewById(R.id.register_phone_et), c[0]);
			type(reg.findViewById(R.id.register_pass_et), c[1]);
			click(reg, R.id.register_submit_btn);
			// The message names the row's inputs, so a failing case shows which one.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(reg.isFinishing());
		// a phone already registered is told so; an email is an account too
		type(reg.findViewById(R.id.register_phone_et), "13800000001");
		type(reg.findViewById(R.id.register_pass_et), "reader01");
		click(reg, R.id.register_submit_btn);
		waitToast("该账户已经注册,请直接去登录页面登录.");
		assertFalse(reg.isFinishing());
		// The password field still holds reader01, which the server stores for the email account.
		type(reg.findViewById(R.id.register_phone_et), "reader104@example.com");
		click(reg, R.id.register_submit_btn);
		waitFor(reg::isFinishing);
		assertEquals("reader01", server.userData("reader104@example.com").get("password").getAsString());
	}

	// ---- 22. account screens ----

	@Test
	public void accountManagementShowsTheLoginPhoneAndOffersBindingAndChange() {
		SlidingMenuActivity main = loggedIn("13800000001", "reader01");
		AccountManagementActivity manage = tap(main, R.id.account_manage_tv, AccountManagementActivity.class);
		// After logging in by phone the screen shows that phone as bound and no associated
		// account.
		assertEquals("登录手机号", text(manage, R.id.bind_phone_tv));
		assertEquals("13800000001", text(manage, R.id.phone_tv));
		assertEquals("已绑定", text(manage, R.id.bind_phone_state_tv));
		assertEquals("未关联", text(manage, R.id.bind_account_state_tv));
		// the server's answer (the user's email) is kept for the next showing
		waitFor(() -> "xiaoming@example.com".equals(account().getStringFeature("feature_email")));

		// the phone's change link resets by phone only, and checks the fields first
		ResetActivity reset = tap(manage, R.id.change_phone_tv, ResetActivity.class);
		type(reset.findViewById(R.id.reset_account_et), "reader@example.com");
		// This reset screen takes a phone only, so an email is refused before any code is asked
		// for.
		click(reset, R.id.reset_get_code_btn);
		assertEquals("您输入的邮箱或手机号码错误!", ShadowToast.getTextOfLatestToast());
		type(reset.findViewById(R.id.reset_account_et), "13800000001");
		// The code and the new password are still empty here.
		click(reset, R.id.reset_submit_btn);
		assertEquals("信息填写不完整,请检查是否填写完整!", ShadowToast.getTextOfLatestToast());
		type(reset.findViewById(R.id.reset_code_et), "000000");
		// short has 5 characters, below the 6 the rule needs.
		type(reset.findViewById(R.id.reset_pass_et), "short");
		click(reset, R.id.reset_submit_btn);
		assertEquals("密码为6-16位字母，由数字，字母，下划线组成!", ShadowToast.getTextOfLatestToast());
		// The fields now pass the checks, so the server is asked and refuses the code 000000; the
		// screen stays open.
		type(reset.findViewById(R.id.reset_pass_et), "long_enough");
		click(reset, R.id.reset_submit_btn);
		waitToast("验证码错误");
		assertFalse(reset.isFinishing());

		AccountAssociateActivity associate = tap(manage, R.id.bind_account_ll, AccountAssociateActivity.class);
		assertEquals("书虫小明", text(associate, R.id.current_nick));
		assertEquals("绑定手机号", text(associate, R.id.btn_associate));
		// Confirming the dialog tries to read the device's own number, which fails here and shows
		// the toast.
		click(associate, R.id.btn_associate);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("本机号码获取失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountEntriesNeedALogin() {
		SlidingMenuActivity main = accountTab();
		// Logged out, each of the three entries opens the login screen instead; tap fails on any
		// other class.
		for (int id : new int[] { R.id.account_manage_tv, R.id.account_consume_tv, R.id.account_grade_tv })
			tap(main, id, LoginActivity.class);
	}

	/**
	 * The balance answer comes after the main screen was left and the app started anew in
	 * this process (as the next test's start does: the app's singletons forgotten).
	 */
	@Test
	public void aLateBalanceAnswerAfterTheTabWasLeftIsDropped() throws Exception {
		SlidingMenuActivity main = loggedIn("13800000002", "reader02");
		Thread[] asking = new Thread[1];
		// Waiting until no balance thread is running makes the thread found below the one started
		// by this resume.
		waitFor(() -> balanceThread() == null);
		// The server's answer waits on the monitor held here, so the main screen is paused,
		// stopped, destroyed and the singletons forgotten before it can arrive.
		synchronized (server) { // the server holds its answer until the screen is gone
			backTo(main);
			waitFor(() -> (asking[0] = balanceThread()) != null);
			Instrumentation in = InstrumentationRegistry.getInstrumentation();
			main.finish();
			in.callActivityOnPause(main);
			in.callActivityOnStop(main);
			in.callActivityOnDestroy(main);
			forgetSingletons();
		}
		// Once the lock is released the thread answers and ends; the test passes if the answer it
		// posted is handled below without an exception.
		waitFor(() -> !asking[0].isAlive());
		shadowOf(Looper.getMainLooper()).idle(); // the answer, posted before the thread ended, is handled without a crash
	}

	private static Thread balanceThread() {
		// Scans every thread's stack for a frame of a class whose name ends in .BalanceThread and
		// returns the first such thread, or null; a nested class, named with a dollar sign, does
		// not match.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().endsWith(".BalanceThread"))
					return t.getKey();
		return null;
	}

	// ---- 26. web pages: the pay page ----

	/** The pay page shows the balance and the offer; a top-up posted from it is refused as unpaid. */
	@Test
	public void topUpPostedFromThePayPageLeavesTheBalance() throws Exception {
		SlidingMenuActivity main = loggedIn("13800000002", "reader02");
		// The balance is read from the server before the top-up, to compare after it.
		int balance = server.userData("13800000002").get("balance").getAsInt();
		click(main, R.id.navi_item_home);
		AdapterView<?> books = main.findViewById(R.id.popular_lv);
		// Waiting for more than one book makes item 1 exist before it is clicked.
		waitFor(() -> books.getCount() > 1);
		clickItem(books, 1);
		BookInfoActivity info = (BookInfoActivity) open(main);
		waitFor(() -> text(info, R.id.info_book_name).length() > 0);
		click(info, R.id.reward); // its dialog shows once the balance has come
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.charge) != null);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.charge));
		UserInfoActivity pay = (UserInfoActivity) open(info);
		WebView web = pay.findViewById(R.id.webview);
		// The page URL and the token header are read from the web view's last load, so the page
		// can be fetched below as the web view asked for it.
		String url = shadowOf(web).getLastLoadedUrl(), token = shadowOf(web).getLastAdditionalHttpHeaders().get("token");
		assertEquals(token(), token);
		assertTrue(page(url, token, null).contains("当前余额：" + balance + "梦想币"));
		// the page's form posted, as the web view sends it
		assertTrue(page(url, token, "phone=13800000002&amount=100").contains("未支付"));
		assertEquals(balance, server.userData("13800000002").get("balance").getAsInt());
	}

	/** The page at the url as the web view asks for it (with the token header), posting the form when given. */
	private static String page(String url, String token, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", token);
		if (form != null) {
			// Setting output and writing the form turns the request into a POST; without a form
			// the request is a plain GET.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- 23. consumption and grade ----

	@Test
	public void consumptionListShowsTheServersRecords() {
		CumsumptionListActivity list = tap(loggedIn("13800000002", "reader02"), R.id.account_consume_tv, CumsumptionListActivity.class);
		ListView lv = list.findViewById(R.id.read_record_listview);
		// The list fills asynchronously; the last two rows are the ones checked.
		waitFor(() -> lv.getAdapter().getCount() >= 2);
		int n = lv.getAdapter().getCount();
		// The row is taken by child index, which matches its adapter position only while every row
		// from the first is laid out.
		View last = lv.getChildAt(n - 1);
		tappable(last); // shown inside the screen's scroll view
		assertEquals("购买月票1张", ((TextView) last.findViewById(R.id.record_listview_item_name)).getText().toString());
		assertEquals("2016-05-02 19:30", ((TextView) last.findViewById(R.id.record_listview_item_time)).getText().toString());
		View before = lv.getChildAt(n - 2);
		assertEquals("打赏《星海拾遗》", ((TextView) before.findViewById(R.id.record_listview_item_name)).getText().toString());
		assertEquals("消费记录", text(list, R.id.header_title));
	}

	@Test
	public void gradeShowsTheServersPoints() {
		UserGradeActivity grade = tap(loggedIn("13800000002", "reader02"), R.id.account_grade_tv, UserGradeActivity.class);
		// Waiting for the text's prefix ensures the server's answer has replaced the initial text
		// before the full text and the progress are checked.
		waitFor(() -> text(grade, R.id.userGradeTv).startsWith("当前成长值"));
		assertEquals("当前成长值820，还需180个成长值升级", text(grade, R.id.userGradeTv));
		assertEquals(10, ((ProgressBar) grade.findViewById(R.id.userGradeProportionPb)).getProgress());
	}

	// ---- 24. settings ----

	@Test
	public void autoVipChangedIsSentAndKept() {
		SettingActivity setting = tap(loggedIn("13800000003", "reader03"), R.id.account_setting_tv, SettingActivity.class);
		ToggleButton vip = setting.findViewById(R.id.setting_auto_vip_switch);
		// The switch starts off for this account; each click is sent to the server and the
		// account's feature follows it.
		assertFalse(vip.isChecked());
		click(vip);
		waitFor(() -> server.userData("13800000003").get("vipAutoBuy").getAsBoolean());
		assertTrue(account().getBooleanFeature("feature_vip_auto_renewal"));
		click(vip);
		waitFor(() -> !server.userData("13800000003").get("vipAutoBuy").getAsBoolean());
	}

	@Test
	public void settingsWithoutLoginKeepTheSwitchesTogether() {
		SlidingMenuActivity main = accountTab();
		SettingActivity setting = tap(main, R.id.account_setting_tv, SettingActivity.class);
		// Logged out, the logout button and the VIP and payment rows are hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_logout_btn).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.vip_auto_lay).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_pay_lay).getVisibility());
		ToggleButton buy = setting.findViewById(R.id.setting_auto_buy_switch);
		ToggleButton preload = setting.findViewById(R.id.setting_auto_preload_switch);
		// Turning the buy switch on first makes the next click turn it off whatever state it
		// started in; the preload switch follows it off.
		if (!buy.isChecked())
			click(buy);
		click(buy);
		assertFalse(preload.isChecked() || buy.isChecked());
		// Reopening the screen shows both switches still off, so the state was saved; checking
		// preload then turns both on.
		SettingActivity again = tap(main, R.id.account_setting_tv, SettingActivity.class);
		buy = again.findViewById(R.id.setting_auto_buy_switch);
		preload = again.findViewById(R.id.setting_auto_preload_switch);
		assertFalse(preload.isChecked() || buy.isChecked());
		click(preload);
		assertTrue(preload.isChecked() && buy.isChecked());
	}

	/** The update the server offers downloads from the URL it names, and its md5 matches. */
	@Test
	public void updateCheckDownloadsTheOfferedPackage() throws Exception {
		SettingActivity setting = tap(accountTab(), R.id.account_setting_tv, SettingActivity.class);
		// At first the build is not older than the server's version, so the check only shows a
		// toast.
		checkForUpdate(setting);
		waitToast("已经是最新版本！");

		// this build older than the server's version 1 ("1.0")
		Context app = RuntimeEnvironment.getApplication();
		// A version code of 0 makes the server's version newer, so the next check shows an offer
		// dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Dialog offer = checkForUpdate(setting);
		assertEquals("梦想书城1.0版", ((TextView) offer.findViewById(R.id.version_tv)).getText().toString());
		click(offer.findViewById(R.id.update_tv));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		// the download manager fetches the package into the place the app named
		HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
		assertEquals(200, get.getResponseCode());
		File apk = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = get.getInputStream()) {
			Files.copy(in, apk.toPath());
		}
		try {
			// the next check finds the package downloaded whole (its md5 as the server says) and offers to install it
			assertEquals("安装新版本", ((TextView) checkForUpdate(setting).findViewById(R.id.title_tv)).getText().toString());
		} finally {
			apk.delete();
		}
	}

	/** Taps 检查更新 and runs the update check it starts; answers the offer shown, if any. */
	private static Dialog checkForUpdate(SettingActivity setting) {
		// The previous dialog is recorded and toasts are cleared so the wait below can tell a new
		// dialog or a new toast from old ones.
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		click(setting, R.id.update_lay);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The default true makes a missing silent extra fail too; only a check started from this
		// button is not silent.
		assertFalse(service.getBooleanExtra("silent", true));
		// The started service is built and given a start command here, which runs the check.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null);
		// When only a toast appeared, this is the dialog that was already showing.
		return ShadowDialog.getLatestDialog();
	}

	/** A file's md5, as the update check compares it with the server's, keeps a leading zero: 32 hex digits. */
	@Test
	public void fileMd5KeepsItsLeadingZero() throws Exception {
		File file = File.createTempFile("update", ".apk");
		// The file holds 6 ASCII bytes; the expected digest has 32 hex digits and starts with a
		// zero, which a formatting that drops leading zeros would lose.
		Files.write(file.toPath(), "book47".getBytes(StandardCharsets.US_ASCII));
		assertEquals("0d76fa801e7441374a1ad8eee76105be", MD5Encoder.getFileMD5(file));
		file.delete();
	}

	// ---- 25. help and feedback ----

	@Test
	public void helpShowsAnEntrysPage() {
		HelpActivity help = tap(accountTab(), R.id.account_help_tv, HelpActivity.class);
		ExpandableListView elv = help.findViewById(R.id.expandablelistview);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		// The help list has 2 groups; with group 0 collapsed, flat position 1 is group 1, and
		// clicking it expands it.
		assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
		clickItem(elv, 1);
		// The child's flat position is taken after the expansion, so it points at the first entry
		// of group 1.
		clickItem(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
		HelpDetialActivity detail = (HelpDetialActivity) open(help);
		assertEquals("账号与梦想币", text(detail, R.id.header_title));
		assertEquals("忘记密码怎么办？", text(detail, R.id.help_subtitle_tv));
		assertTrue(text(detail, R.id.help_content_tv).contains("验证码"));
		// This entry is shown as text, so the URL view stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.help_url_content_tv).getVisibility());
	}

	@Test
	public void feedbackSentIsKeptByTheServer() {
		ServiceAndAdviseActivity advise = tap(accountTab(), R.id.account_advise_tv, ServiceAndAdviseActivity.class);
		click(advise, R.id.advise_commit_bt);
		// An empty suggestion is refused before sending.
		assertEquals("建议不能为空,请填写建议后再提交^_^", ShadowToast.getTextOfLatestToast());
		type(advise.findViewById(R.id.advise_et), "希望增加夜间模式的定时切换");
		type(advise.findViewById(R.id.advise_qq_et), "12345");
		click(advise, R.id.advise_commit_bt);
		waitFor(advise::isFinishing);
		assertEquals("非常感谢您的宝贵建议，我们会尽快处理!", ShadowToast.getTextOfLatestToast());
		// The last feedback the server kept is the one just sent; with nobody logged in it has no
		// phone key.
		Map<String, String> kept = server.feedbacks().get(server.feedbacks().size() - 1);
		assertEquals("希望增加夜间模式的定时切换", kept.get("content"));
		assertEquals("12345", kept.get("qq"));
		assertFalse(kept.containsKey("phone"));
	}
}
