/*
 * Tests SDKCenter's static helpers on a started AppActivity: unpacking the OBB archive and the
 * code Lua gets back, the network type, the device id, the language code and the UMeng statistics.
 * ShadowMobclickAgent replaces MobclickAgent's static methods, only for the test that names it,
 * and records each call in order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SDKCenterTest extends AppTest {
	@Test
	public void unZipObbUnpacksTheObb() throws Exception {
		AppActivity activity = start().get();
		// The archive is written where SDKCenter looks for the OBB; mkdirs is needed because that
		// folder may not exist yet.
		File obb = new File(SDKCenter.getObbFilePath(activity));
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			// A bare directory entry comes first, so unpacking has to cope with entries that carry
			// no data.
			zip.putNextEntry(new ZipEntry("res/"));
			zip.putNextEntry(new ZipEntry("res/main.lua"));
			zip.write("print(1)".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write("1".getBytes(StandardCharsets.UTF_8));
		}
		File out = new File(activity.getFilesDir(), "obb");

		SDKCenter.unZipObb(out.getPath());
		// lua polls in case unpacking runs in the background; SDKCenter_onFinishedDecomObb gets 0
		// after a full unpack, and 2 when there is no OBB file.
		assertEquals("0", lua("SDKCenter_onFinishedDecomObb"));
		assertEquals("print(1)", new String(Files.readAllBytes(new File(out, "res/main.lua").toPath()), StandardCharsets.UTF_8));
		assertEquals("1", new String(Files.readAllBytes(new File(out, "version.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unZipObbWithoutObbAnswersTwo() throws Exception {
		AppActivity activity = start().get();
		SDKCenter.unZipObb(new File(activity.getFilesDir(), "obb").getPath());
		assertEquals("2", lua("SDKCenter_onFinishedDecomObb"));
	}

	@Test
	public void netTypeIsOneOnWifiOnly() throws Exception {
		AppActivity activity = start().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Only a connected Wi-Fi network gives 1. Mobile data and having no active network at all
		// both give 0.
		assertEquals(1, SDKCenter.getNetType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(0, SDKCenter.getNetType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, SDKCenter.getNetType());
	}

	@Test
	public void deviceCodeNeedsReadPhoneState() throws Exception {
		AppActivity activity = start().get();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Without READ_PHONE_STATE an empty string comes back, even though the phone has an id.
		assertEquals("", SDKCenter.getDeviceCode());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("860000000000001", SDKCenter.getDeviceCode());
	}

	@Test
	public void localLanguage() {
		// Locale is set for the whole JVM; the expected codes are cn for zh-CN, tw for zh-TW and
		// ko for Korean.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals("cn", SDKCenter.getLocalLanguage());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		assertEquals("tw", SDKCenter.getLocalLanguage());
		Locale.setDefault(Locale.KOREA);
		assertEquals("ko", SDKCenter.getLocalLanguage());
	}

	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		/**
		 * The list is static, so it outlives a single test; the test clears it after start, which
		 * may record calls of its own.
		 */
		static final List<Object> calls = new ArrayList<>();

		@Implementation
		protected static void onPageStart(String page) {
			calls.add("start " + page);
		}

		@Implementation
		protected static void onPageEnd(String page) {
			calls.add("end " + page);
		}

		@Implementation
		protected static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
			// Each event adds two entries, its id and then its attributes, so the expected list
			// interleaves them.
			calls.add(eventId);
			calls.add(attributes);
		}
	}

	@Test
	@Config(shadows = ShadowMobclickAgent.class)
	public void umengStatsReachMobclickAgent() throws Exception {
		start();
		ShadowMobclickAgent.calls.clear();
		// Kind 1 records onPageStart and kind 2 records onPageEnd, giving "start shop" and then
		// "end shop".
		SDKCenter.statUMengPageView("shop", 1);
		SDKCenter.statUMengPageView("shop", 2);
		// The JSON becomes a map, and count must arrive as the Integer 3 for that map to equal the
		// expected HashMap.
		SDKCenter.statUMengEvent("buy", "{\"item\":\"gold\",\"count\":3}");
		// Malformed JSON records no event, so the list ends with buy's attributes.
		SDKCenter.statUMengEvent("broken", "{item");

		Map<String, Object> attributes = new HashMap<>();
		attributes.put("item", "gold");
		attributes.put("count", 3);
		assertEquals(List.of("start shop", "end shop", "buy", attributes), ShadowMobclickAgent.calls);
	}
}
