// Stand-in for the Tencent QQ SDK (served by no registry reached here; the QQ app isn't either):
// shareToQQ checks the share and hands it to QQ (package com.tencent.mobileqq) as an Intent's extras.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import java.io.File;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		boolean complete;
		if (params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
			String image = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
			complete = !TextUtils.isEmpty(image) && new File(image).isFile();
		} else {
			complete = !TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
					&& !TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		}
		if (!complete) {
			listener.onError(new UiError(-6, "share params incomplete"));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq");
		intent.putExtras(params);
		intent.putExtra("appid", mAppId);
		activity.startActivity(intent);
		listener.onComplete(null);
	}
}
