package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

public class AdsTest extends AppTest {
	// the ads are made 1 s after the start
	private static void startAndWait() throws Exception {
		start();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void splashOnEveryStartButTheFirst() throws Exception {
		startAndWait();
		assertFalse(logged("ATSDK", "splash shown"));
		startAndWait();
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
}
