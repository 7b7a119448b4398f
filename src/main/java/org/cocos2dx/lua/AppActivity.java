/*
 * The game's activity configures UMeng with SDKCenter's key, channel and push secret, then starts
 * SDKCenter and forwards resume, pause and destroy to it.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMConfigure.preInit(this, SDKCenter.mUMengAppKey, SDKCenter.mUMengChannel);
		UMConfigure.init(this, SDKCenter.mUMengAppKey, SDKCenter.mUMengChannel, UMConfigure.DEVICE_TYPE_PHONE, SDKCenter.mUMengPush_Secret);
		// SDKCenter.init runs only after the base activity is created and UMeng is configured.
		SDKCenter.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKCenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKCenter.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKCenter.onDestroy();
	}
}
