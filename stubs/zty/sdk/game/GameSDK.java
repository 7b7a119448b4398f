// Stand-in for the channel's login SDK (a sign-in service, not rebuilt here):
// initSDK only notes that it was called; nobody is ever logged in.
package zty.sdk.game;

import android.content.Context;
import android.util.Log;

import zty.sdk.listener.GameSDKLoginListener;

public class GameSDK {
	public static void initSDK(Context context, GameSDKLoginListener listener, boolean isLandscape) {
		Log.i("GameSDK", "initSDK");
	}
}
