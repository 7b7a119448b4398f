/*
 * Keeps one ATAd per format and turns the game's numbered ad requests into shows, passing rewards
 * back to Lua. initSplashAdPlacement and initADObject create and load the ads. Until they run, the
 * matching fields stay null and calls for them do nothing. A rewarded video's reward type is kept
 * from showAdvert until that ad closes.
 */
package org.cocos2dx.lua;

import com.atsdk.ATAd;

class ADHelper implements ATAd.Listener {
	private final AppActivity mActivity;
	private ATAd mSplashAd;
	private ATAd mBannerAd;
	private ATAd mInterstitialAd;
	private ATAd mRewardedVideoAd;
	private String mRewardType = "";
	private boolean mRewarded = false;

	ADHelper(AppActivity activity) {
		mActivity = activity;
		ATAd.init(activity, SDKCenter.mATSDKApp_ID, SDKCenter.mATSDKAppKey);
	}

	void initSplashAdPlacement() {
		mSplashAd = new ATAd(mActivity, ATAd.SPLASH, this);
		mSplashAd.load();
		mSplashAd.show();
	}

	void initADObject() {
		mBannerAd = new ATAd(mActivity, ATAd.BANNER, this);
		mBannerAd.load();
		mInterstitialAd = new ATAd(mActivity, ATAd.INTERSTITIAL, this);
		mInterstitialAd.load();
		mRewardedVideoAd = new ATAd(mActivity, ATAd.REWARDED_VIDEO, this);
		mRewardedVideoAd.load();
	}

	// attype 1: banner, 2: interstitial, 3: rewarded video
	private ATAd getAdvert(int attype) {
		switch (attype) {
		case 1:
			return mBannerAd;
		case 2:
			return mInterstitialAd;
		case 3:
			return mRewardedVideoAd;
		default:
			return null;
		}
	}

	void showAdvert(int attype, String rwtype) {
		ATAd ad = getAdvert(attype);
		if (ad == null) {
			return;
		}
		// Only a rewarded video stores its reward type; other formats leave the last one in place.
		if (ad == mRewardedVideoAd) {
			mRewardType = rwtype;
		}
		ad.show();
	}

	void hideAdvert(int attype) {
		if (attype == 1 && mBannerAd != null) {
			mBannerAd.hide();
		}
	}

	@Override
	public void onReward(ATAd ad) {
		mRewarded = true;
	}

	@Override
	public void onAdClose(ATAd ad) {
		if (mRewarded) {
			// The flag is cleared before calling Lua, so a later close without a reward reports
			// nothing; showAdvert(3, "gold") ends with SDKCenter_onAdvertReward("gold").
			mRewarded = false;
			SDKCenter.callLuaFunction("SDKCenter_onAdvertReward", mRewardType);
		}
		// Each closed ad is loaded again so that the next show of the same format goes through.
		ad.load();
	}

	void onResume() {
		if (mBannerAd != null) {
			mBannerAd.onResume();
		}
	}

	void onPause() {
		if (mBannerAd != null) {
			mBannerAd.onPause();
		}
	}

	void onDestroy() {
		for (ATAd ad : new ATAd[] {mSplashAd, mBannerAd, mInterstitialAd, mRewardedVideoAd}) {
			if (ad != null) {
				ad.destroy();
			}
		}
	}
}
