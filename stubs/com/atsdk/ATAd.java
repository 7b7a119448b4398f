// Stand-in for the AT ad SDK (an ad service, not rebuilt here): an ad loads at once, with no network;
// showing it writes "<format> shown" to the log under the tag "ATSDK", and a rewarded video is then
// watched to the end and closed. Only what ADHelper calls.
package com.atsdk;

import android.content.Context;
import android.util.Log;

public class ATAd {
	public static final String SPLASH = "splash";
	public static final String BANNER = "banner";
	public static final String INTERSTITIAL = "interstitial";
	public static final String REWARDED_VIDEO = "rewarded video";

	public interface Listener {
		void onReward(ATAd ad);

		void onAdClose(ATAd ad);
	}

	private static final String TAG = "ATSDK";
	private final String mFormat;
	private final Listener mListener;
	private boolean mLoaded;

	public static void init(Context context, String appId, String appKey) {
		Log.i(TAG, "init " + appId);
	}

	public ATAd(Context context, String format, Listener listener) {
		mFormat = format;
		mListener = listener;
	}

	public void load() {
		mLoaded = true;
	}

	public void show() {
		if (!mLoaded) {
			Log.i(TAG, mFormat + " not ready");
			return;
		}
		Log.i(TAG, mFormat + " shown");
		if (REWARDED_VIDEO.equals(mFormat)) {
			mLoaded = false;
			mListener.onReward(this);
			mListener.onAdClose(this);
		}
	}

	public void hide() {
		Log.i(TAG, mFormat + " hidden");
	}

	public void onResume() {
		Log.i(TAG, mFormat + " resumed");
	}

	public void onPause() {
		Log.i(TAG, mFormat + " paused");
	}

	public void destroy() {
		mLoaded = false;
		Log.i(TAG, mFormat + " destroyed");
	}
}
