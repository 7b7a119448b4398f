/*
 * Receives WeChat's replies. onCreate passes the launching Intent to SDKCenter.mWXapi with this
 * activity as the event handler. A successful sign-in reply has its code traded for tokens at
 * WeChat's access_token endpoint through NetworkUtil.sendWxAPI, and the answer is stored on the
 * main thread with SDKCenter.setWXAuthData.
 */
package com.cskz.muzhi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cskz.muzhi.utils.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.SDKCenter;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKCenter.mWXapi.handleIntent(getIntent(), this);
		// The activity has no screen of its own, so it closes right after handing the Intent on.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		String urlStr = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
				SDKCenter.mWXAPP_ID, SDKCenter.mWXSECRET, ((SendAuth.Resp) resp).code);
		NetworkUtil.sendWxAPI(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					// If openid, access_token or refresh_token is missing, a JSONException is
					// printed and nothing is stored.
					JSONObject result = new JSONObject(msg.getData().getString("result"));
					SDKCenter.setWXAuthData(result.getString("openid"), result.getString("access_token"), result.getString("refresh_token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, urlStr, 1);
	}
}
