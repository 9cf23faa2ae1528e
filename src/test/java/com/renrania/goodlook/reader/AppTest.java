package com.renrania.goodlook.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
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

	/** Clicks a view of the screen, as a user's tap, and runs what it posted. */
	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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
