package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// Starts AppActivity as Android does, and reads what reached Lua and the ad SDK.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	// SDKCenter.init runs once a process: a test forgets it as a new process would
	static void forgetInit() throws Exception {
		Field isInit = SDKCenter.class.getDeclaredField("s_isInit");
		isInit.setAccessible(true);
		isInit.setBoolean(null, false);
	}

	static ActivityController<AppActivity> start() throws Exception {
		forgetInit();
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	// the value of fn's first call from Lua's side, waiting up to 5 s for background work; null when none came
	static String lua(String fn) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
				if (item.msg.startsWith(fn + "(")) {
					return item.msg.substring(fn.length() + 1, item.msg.length() - 1);
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	static boolean logged(String tag, String msg) {
		shadowOf(getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	// WeChat installed, signed as the WeChat SDK checks
	static void installWeChat() throws Exception {
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.signatures = new Signature[] {new Signature((String) signature.get(null))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
