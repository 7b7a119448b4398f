/*
 * Checks the ads end to end. Each test starts AppActivity and lets the delayed ad setup run. It
 * then drives the ads through SDKCenter or the activity lifecycle and reads the ATSDK log lines
 * and the values Lua received.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends AppTest {
	// the ads are made 1 s after the start
	private static ActivityController<AppActivity> startAndWait() throws Exception {
		ActivityController<AppActivity> app = start();
		// idleFor moves the main looper's clock on by one second, running the posted setup without
		// a real wait.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return app;
	}

	@Test
	public void splashOnEveryStartButTheFirst() throws Exception {
		startAndWait();
		assertFalse(logged("ATSDK", "splash shown"));
		startAndWait();
		// Log lines pile up within a test, so because the first start logged no splash, this entry
		// comes from the second start.
		assertTrue(logged("ATSDK", "splash shown"));
	}

	@Test
	public void rewardedVideoGivesTheAskedReward() throws Exception {
		startAndWait();
		SDKCenter.playAdvertContent(3, "gold");
		assertEquals("gold", lua("SDKCenter_onAdvertReward"));
	}

	@Test
	public void bannerShownAndHidden() throws Exception {
		startAndWait();
		SDKCenter.playAdvertContent(1, "");
		assertTrue(logged("ATSDK", "banner shown"));
		SDKCenter.closeAdvertContent(1);
		assertTrue(logged("ATSDK", "banner hidden"));
	}

	@Test
	public void lifecycleReachesTheAds() throws Exception {
		ActivityController<AppActivity> app = startAndWait();
		app.pause();
		assertTrue(logged("ATSDK", "banner paused"));
		app.resume();
		assertTrue(logged("ATSDK", "banner resumed"));
		// The activity is resumed here, so it must be paused and stopped before it can be
		// destroyed.
		app.pause().stop().destroy();
		assertTrue(logged("ATSDK", "rewarded video destroyed"));
	}
}
