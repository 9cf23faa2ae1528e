package com.renrania.goodlook.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrania.goodlook.reader.activity.GuideActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.BookServer;

/**
 * Base of the app's tests: the book server replacement runs on 127.0.0.1 and the app points at it
 * through the "reader.server" setting before its classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BookServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new BookServer();
			server.start();
			System.setProperty("reader.server", server.url());
		}
	}

	/**
	 * Each test has a new application; the app's singletons would still hold the last one's
	 * preferences, databases and account, so every test starts without them.
	 */
	@Before
	public void forgetSingletons() throws Exception {
		String[][] fields = {
				{ "com.renrania.reader.util.PreferencesUtil", "instance" },
				{ "com.renrania.reader.dao.PraiseDao", "sInstance" },
				{ "com.renrania.reader.dao.BookDigestsDB", "mBookDigestsDB" },
				{ "com.renrania.reader.account.AccountManager", "sInstance" },
				{ "com.renrania.reader.account.QqAccount", "sInstance" },
				{ "com.renrania.reader.account.WeixinAccount", "sInstance" },
				{ "com.renrania.reader.shelf.ShelfManager", "sInstance" },
				{ "com.renrania.goodlook.reader.utils.BookRackDataBaseHelper", "sInstance" },
				{ "com.renrania.goodlook.reader.utils.EmojiParser", "mParser" } };
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private Set<Thread> threadsBefore;

	@Before
	public void noteThreads() {
		threadsBefore = Thread.getAllStackTraces().keySet();
	}

	/**
	 * The threads that the app started in a test (its requests, by new Thread()) end before the next test:
	 * one that ended late would make the app's singletons again, with this test's account, after the next
	 * test forgot them.
	 */
	@After
	public void waitForAppThreads() throws InterruptedException {
		long end = System.nanoTime() + 15_000_000_000L;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!threadsBefore.contains(t) && t.getName().matches("Thread-\\d+")
					&& (t.getClass() == Thread.class || t.getClass().getName().startsWith("com.renrania.")))
				t.join(Math.max(1, (end - System.nanoTime()) / 1_000_000));
	}

	/**
	 * Runs the main looper until the condition holds, while the app's threads work; the looper's
	 * clock moves on 50 ms a turn, so delayed messages come due.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Taps a view of the screen, as a user's finger does: only what a user could tap. */
	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Taps a view, as a user's finger does, and runs what it posted. */
	public static void click(View v) {
		tappable(v);
		assertTrue(v.performClick() || v instanceof CompoundButton); // a switch may only have a check listener
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list, grid or spinner's list at this position, scrolling the list to it first. */
	public static void clickItem(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		tappable(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into an entry field that a user can see and reach. */
	public static void type(View field, String text) {
		tappable(field);
		((TextView) field).setText(text);
	}

	/**
	 * Fails unless a user could tap the view: it is shown, has a width and a height, and lies inside its
	 * window once the scroll views that hold it have scrolled to it.
	 */
	public static void tappable(View v) {
		assertNotNull("no such view", v);
		shadowOf(Looper.getMainLooper()).idle();
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		View root = v.getRootView();
		Rect seen = new Rect();
		assertTrue(name + " lies outside the window", v.getGlobalVisibleRect(seen) && !seen.isEmpty()
				&& seen.intersect(0, 0, root.getWidth(), root.getHeight()));
	}

	/** Starts the screen that another one asked for, as the system does (past its asks for permissions). */
	public static Activity open(Activity from) {
		Intent next = nextStarted(from);
		while (next.getComponent() == null)
			next = nextStarted(from);
		try {
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's start as the launcher does it, the guide on first use, until the main screen shows. */
	public static SlidingMenuActivity mainScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = start(WelcomeActivity.class, launch);
		while (!(screen instanceof SlidingMenuActivity)) {
			screen = open(screen);
			if (screen instanceof GuideActivity) { // first use: swipe to the third page, tap "start reading"
				((ViewPager) screen.findViewById(R.id.viewpage)).setCurrentItem(2, false);
				click(screen, R.id.guide_start_read);
			}
		}
		return (SlidingMenuActivity) screen;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of view id in each row of a list, as its adapter draws the rows. */
	public static List<String> rows(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(text(list.getAdapter().getView(i, null, list), id));
		return out;
	}

	/** A finger scrolls the list to its end and pulls it up further (to load the next page). */
	public static void pullUp(PullToRefreshScrollView v) {
		v.getRefreshableView().scrollTo(0, v.getRefreshableView().getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 380, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 0, 0));
		assertTrue(v.isRefreshing());
	}

	/** Waits until the latest toast says the text. */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity that a screen started, waiting for it. */
	public static Intent nextStarted(Activity from) {
		Intent[] out = new Intent[1];
		waitFor(() -> (out[0] = shadowOf(from).getNextStartedActivity()) != null);
		return out[0];
	}
}
