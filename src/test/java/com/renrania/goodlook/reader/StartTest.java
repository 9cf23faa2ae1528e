package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.WelcomeActivity;
import com.renrania.goodlook.reader.fragment.AccountManagementFragment;
import com.renrania.goodlook.reader.fragment.BookCoverFragment;
import com.renrania.goodlook.reader.fragment.BookRackFragment;
import com.renrania.goodlook.reader.fragment.HomeFragment;
import com.renrania.goodlook.reader.fragment.SplashFragment;
import com.renrania.goodlook.reader.service.UpdateService;
import com.renrania.reader.codelib.comm.MyReaderPreference;
import com.renrania.reader.dao.PraiseDao;
import com.renrania.reader.ui.BookReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The main screen from the launcher, with the storage permission allowed, as after the user said yes once. */
	private static SlidingMenuActivity main() {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return mainScreen();
	}

	/** A ViewPager's slide to a tapped tab's page moves on only as it draws, and nothing draws here. */
	static void settle(ViewPager pager) {
		waitFor(() -> {
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
	}

	private static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	private static Fragment tab(SlidingMenuActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
	}

	/** The first start shows the splash, then the guide's three pages, whose last one starts reading; later starts skip the guide. */
	@Test
	public void launchShowsGuideFirstThenMainScreen() {
		WelcomeActivity welcome = start(WelcomeActivity.class, launcher());
		// the splash shows the start picture the server names (/start.htm)
		ImageView startIv = welcome.findViewById(R.id.splash_start_iv);
		waitFor(() -> startIv.getDrawable() != null);
		Activity guide = open(welcome);
		ViewPager pager = guide.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		settle(pager);
		click(guide, R.id.guide_start_read);
		assertEquals(SlidingMenuActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		WelcomeActivity again = start(WelcomeActivity.class, launcher());
		assertEquals(SlidingMenuActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	/** A one-book build: the cover of that book, "start reading" opens it once; later starts are normal. */
	@Test
	public void singleBookShowsTheCoverOnceThenTheSplash() {
		Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData;
		meta.putString("SingleBook", "true");
		WelcomeActivity welcome = start(WelcomeActivity.class, launcher());
		Fragment shown = welcome.getSupportFragmentManager().findFragmentById(R.id.splash_frame);
		assertTrue(shown instanceof BookCoverFragment);
		waitFor(() -> text(welcome, R.id.cover_book_name_tv).length() > 0);
		assertEquals("青云剑歌", text(welcome, R.id.cover_book_name_tv));
		assertEquals("墨川", text(welcome, R.id.cover_author_tv));
		click(welcome, R.id.cover_read_btn);
		// the reader over the main screen (the last started comes first)
		assertEquals(BookReaderActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals(SlidingMenuActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals("1", new MyReaderPreference(app()).readString("status", "0"));
		// the cover is shown no more: the next start takes the splash, as with SingleBook "false"
		WelcomeActivity again = start(WelcomeActivity.class, launcher());
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.splash_frame) instanceof SplashFragment);
	}

	/** The shelf first; each tab shows its own fragment, and coming back shows the same one again. */
	@Test
	public void tabsSwitchAndKeepOneFragmentEach() {
		SlidingMenuActivity main = main();
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment rack = tab(main, R.id.navi_item_work_notes);
		assertTrue(rack instanceof BookRackFragment);
		assertTrue(rack.isVisible() && main.findViewById(R.id.navi_item_work_notes).isSelected());
		int[] ids = { R.id.navi_item_home, R.id.navi_item_third_libs, R.id.navi_item_work_notes, R.id.navi_item_home };
		Class<?>[] kinds = { HomeFragment.class, AccountManagementFragment.class, BookRackFragment.class, HomeFragment.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			for (int id : new int[] { R.id.navi_item_home, R.id.navi_item_work_notes, R.id.navi_item_third_libs }) {
				Fragment f = tab(main, id);
				assertEquals(id == ids[i], main.findViewById(id).isSelected());
				assertEquals(id == ids[i], f != null && f.isVisible()); // a tab not opened yet has none
			}
			assertTrue(kinds[i].isInstance(tab(main, ids[i])));
		}
		assertSame(rack, tab(main, R.id.navi_item_work_notes));
		assertEquals(3, fm.getFragments().size());
	}

	/** The praise records are emptied on the first start of a day only. */
	@Test
	public void praiseDbClearsOnceADay() {
		PraiseDao praise = PraiseDao.getInstance(app());
		praise.addPraise("10001", "7");
		main();
		assertTrue(praise.getAllCommentID("10001").isEmpty());
		praise.addPraise("10001", "8");
		main();
		assertEquals(1, praise.getAllCommentID("10001").size());
		int today = (int) (System.currentTimeMillis() / 86400000L);
		app().getSharedPreferences("time", Context.MODE_PRIVATE).edit().putInt("lastTime", today - 1).commit();
		main();
		assertTrue(praise.getAllCommentID("10001").isEmpty());
	}

	/** Without storage the app cannot work: a refusal shows why and closes the main screen. */
	@Test
	public void refusedStoragePermissionClosesMainScreen() {
		SlidingMenuActivity main = mainScreen();
		assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		main.onRequestPermissionsResult(101, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("你拒绝读写存贮卡，将不能使用本软件", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		waitFor(main::isFinishing);
	}

	/** The first back press only warns (a second one within 2 s would end the process). */
	@Test
	public void firstBackPressWarns() {
		SlidingMenuActivity main = main();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	/**
	 * Two minutes after the main screen opens it quietly asks /chkVersion.htm with the app's version
	 * code; the server's newer version is offered in a dialog whose button downloads the server's apk.
	 */
	@Test
	public void updateCheckOffersTheServersNewerVersion() {
		main();
		idle(119_000);
		assertNull(shadowOf(app()).peekNextStartedService());
		idle(1_000);
		Intent check = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
		assertTrue(check.getBooleanExtra("silent", false));
		// this build is older than the server's version 1 ("1.0")
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("梦想书城1.0版", ((TextView) alert.findViewById(R.id.version_tv)).getText().toString());
		assertEquals("1.0", new MyReaderPreference(app()).readString("latestVersion", null));
		click(alert.findViewById(R.id.update_tv));
		assertFalse(alert.isShowing());
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(server.url() + "/apk/reader-1.0.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}
}
