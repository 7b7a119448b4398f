/*
 * Tests the first start of AppActivity and the auth call, which depends on SDKCenter being
 * initialised.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
	@Test
	public void firstStartSavesDateAndAnswersInit() throws Exception {
		AppActivity activity = start().get();
		String saved = activity.getSharedPreferences("blcskz_start_data", Context.MODE_PRIVATE).getString("firstStartTime", "");
		// The saved first-start day is four digits, then two, then two, split by slashes; saved
		// doubles as the failure message.
		assertTrue(saved, saved.matches("\\d{4}/\\d{2}/\\d{2}"));
		assertTrue(logged("GameSDK", "initSDK"));
		assertTrue(UMConfigure.getInitStatus());

		SDKCenter.auth();
		assertEquals("0", lua("SDKCenter_onInitEnd"));
	}

	@Test
	public void authBeforeInitToasts() throws Exception {
		start();
		// Clearing the flag after start makes auth see an uninitialised SDK, so it shows a toast
		// and never calls SDKCenter_onInitEnd.
		forgetInit();

		SDKCenter.auth();
		assertEquals("SDK还未初始化", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("Lua", "SDKCenter_onInitEnd(0)"));
	}
}
