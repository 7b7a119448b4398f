package com.cskz.muzhi.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
	private static final String WXAPI_HOST = "https://api.weixin.qq.com";

	// GETs url on a background thread and hands the body to handler as msg.what = what, data "result".
	// The system property wxapi.base, when set, takes the place of WeChat's API host.
	public static void sendWxAPI(final Handler handler, final String url, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String base = System.getProperty("wxapi.base");
				String target = (base != null && url.startsWith(WXAPI_HOST)) ? base + url.substring(WXAPI_HOST.length()) : url;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						body.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();

					// no charset is named: one char a byte, as MyHandler expects
					Bundle data = new Bundle();
					data.putString("result", body.toString("ISO-8859-1"));
					Message msg = handler.obtainMessage(what);
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
