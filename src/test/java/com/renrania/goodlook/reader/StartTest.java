package com.renrania.goodlook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renrania.goodlook.reader.activity.GuideActivity;
import com.renrania.goodlook.reader.activity.SlidingMenuActivity;
import com.renrania.goodlook.reader.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void guideShowsThreePagesAndStartsReading() {
		GuideActivity guide = start(GuideActivity.class, null);
		ViewPager pager = guide.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(guide.findViewById(R.id.guide_start_read).performClick());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void launchShowsGuideFirstThenMainScreen() {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		WelcomeActivity again = start(WelcomeActivity.class, null);
		assertEquals(SlidingMenuActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}
