package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Starts AppActivity as Android does, and reads what reached Lua and the ad SDK.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	// SDKCenter.init runs once a process: each test is a new process start
	static AppActivity start() throws Exception {
		Field isInit = SDKCenter.class.getDeclaredField("s_isInit");
		isInit.setAccessible(true);
		isInit.setBoolean(null, false);
		return Robolectric.buildActivity(AppActivity.class).setup().get();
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
}
