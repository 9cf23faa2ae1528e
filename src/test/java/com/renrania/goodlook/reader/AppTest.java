package com.renrania.goodlook.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

	/** The next activity that a screen started, waiting for it. */
	public static Intent nextStarted(Activity from) {
		Intent[] out = new Intent[1];
		waitFor(() -> (out[0] = shadowOf(from).getNextStartedActivity()) != null);
		return out[0];
	}
}
