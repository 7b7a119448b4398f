/*
 * Connects the Lua game layer to Android services: WeChat login and sharing, QQ sharing, Umeng
 * analytics, forwarding of ad lifecycle calls, and extraction of an obb expansion file. init must
 * run first. It stores the activity and creates the handler and the WeChat and QQ API objects that
 * the other static methods use. Results go back to Lua through callLuaFunction, which posts a
 * global Lua function call onto the GL thread. WeChat login is a chain: loginByWeChat or
 * setWXAuthData start an HTTP request through NetworkUtil, and MyHandler takes each reply by its
 * message code and sends the next request until user info reaches Lua.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cskz.muzhi.R;
import com.cskz.muzhi.utils.NetworkUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.GameSDKLoginListener;

import static android.content.Context.MODE_PRIVATE;

public class SDKCenter {
	public static final String mWXAPP_ID    = "YOUR_WX_APP_ID";
	public static final String mWXSECRET    = "YOUR_WX_SECRET";

	private static final String mQQApp_ID = "YOUR_QQ_APP_ID";
	private static final String mQQAppKey= "YOUR_QQ_APP_KEY";

	static final String mUMengAppKey = "YOUR_UMENG_APP_KEY";
	static final String mUMengChannel = "UMENG_BLHD_CSKZ_MUZHI";
	static final String mUMengPush_Secret = "";

	static final String mNeomobiAPP_ID 	= "YOUR_NEOMOBI_APP_ID";
	static final String mNeomobiGameId 	= "YOUR_NEOMOBI_GAME_ID";
	static final String mATSDKApp_ID = "YOUR_ATSDK_APP_ID";
	static final String mATSDKAppKey="YOUR_ATSDK_APP_KEY";
	
	/**
	 * Channel number returned to Lua by getChannelID. Nothing in this class changes it.
	 */
	private static int s_channelid = 1001;
	/**
	 * Set to 0 in init and reported to Lua as a string by auth.
	 */
	private static int s_initResult;
	private static boolean s_isInit = false;
	private static String s_oldUserId = "";
	private static String s_uid = "";
	private static String s_name = "";
	private static String s_loginToken = "";
	private static String s_extrasParams = "";
	private static String mTAG = "BL-CSKZ";

	/**
	 * WeChat credentials are shared by loginByWeChat, setWXAuthData and the MyHandler cases. They
	 * are loaded from or saved to the "blcskz_login_data" preferences.
	 */
	private static String mWXOpenId = "";
	private static String mWXAccessToken = "";
	private static String mWXRefreshToken = "";

	/**
	 * Result code for unZipObb, reported to Lua as "0" on success. It is "1" when no obb path
	 * could be built, "2" when the file is missing, and "3" when extraction threw an IOException.
	 * It is written on the worker thread and read in the GL-thread runnable.
	 */
	private static String mObbCode;
	@SuppressLint("StaticFieldLeak")
	private static AppActivity s_activity;

	public static IWXAPI mWXapi;
	private static Tencent mTencent;

	@SuppressLint("StaticFieldLeak")
	private static ADHelper mADHelper;
	/**
	 * Created in init. Its message codes 2, 3 and 4 are the codes this class passes to
	 * NetworkUtil.sendWxAPI.
	 */
	private static MyHandler mHandler;

	/**
	 * Receives WeChat HTTP replies as a JSON string under the "result" key of the message data.
	 * Each reply picks the next step: token check (2), token refresh (3) or user info (4). A
	 * JSONException in cases 2 and 3 is only logged, so Lua gets no callback on that path.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			// result of the access token check
			case 2:
			{
				try {
					// errcode 0 means the saved access token is still valid, so user info is
					// fetched directly. Any other value tries the refresh token instead.
					JSONObject result = new JSONObject(b.getString("result"));
					int errCode = result.getInt("errcode");
					if (errCode == 0) {
						String urlStr = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
						NetworkUtil.sendWxAPI(mHandler, urlStr, 4);
					}
					else {
						String urlStr = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", mWXAPP_ID, mWXRefreshToken);
						NetworkUtil.sendWxAPI(mHandler, urlStr, 3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// result of the token refresh
			case 3:
			{
				try {
					JSONObject result = new JSONObject(b.getString("result"));
					// A positive errcode means the refresh failed. The saved login is cleared so
					// the next loginByWeChat starts a fresh SendAuth request, and Lua receives
					// "0".
					if (result.has("errcode") && result.getInt("errcode") > 0) {
						clearLoginData();
						SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", "0");
					} else {
						// The refreshed tokens update only the static fields. setWXAuthData is the
						// method in this class that writes tokens to preferences.
						mWXOpenId = result.getString("openid");
						mWXAccessToken = result.getString("access_token");
						mWXRefreshToken = result.getString("refresh_token");

						String urlStr = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
						NetworkUtil.sendWxAPI(mHandler, urlStr, 4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// result of the user info request
			case 4:
			{
				try {
					JSONObject result = new JSONObject(b.getString("result"));
					// Re-encodes the nickname using the first charset in which it round-trips,
					// then decodes those bytes as UTF-8. For an ASCII nickname such as "abc",
					// ISO-8859-1 matches first and its bytes equal the UTF-8 bytes, so the name is
					// unchanged. The openid and access token are added so Lua gets everything in
					// one JSON string.
					String csname = getCharset(result.getString("nickname"));
					String tmpname = new String(result.getString("nickname").getBytes(csname), "utf-8");
					result.put("nickname", tmpname);
					result.put("openid", mWXOpenId);
					result.put("access_token", mWXAccessToken);

					SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", result.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", "0");
				} catch (JSONException e) {
					e.printStackTrace();
					SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", "0");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	// Returns the first charset in which the string round-trips unchanged, or "" if none does.
	private static String getCharset(String text)
	{
		String code = "";
		// Order matters, because the first charset that round-trips wins. A charset that is not
		// supported throws, and the empty catch moves on to the next one.
		String[] charsets={"ISO-8859-1","GB2312","UTF-8","GBK","Big5","UTF-16LE","Shift_JIS","EUC-JP"};
		for(int i=0;i<charsets.length;i++){
			String charset=charsets[i];
			try {
				if (text.equals(new String(text.getBytes(charset),charset)))
				{
					code = charset;
					break;
				}
			} catch (Exception e) {
			}
		}
		return code;
	}

	/**
	 * Runs only once; later calls return immediately because s_isInit is set before any other
	 * work.
	 */
	static void init(AppActivity appActivity) {
		if(s_isInit)
			return;
		s_isInit = true;
		s_activity = appActivity;
		s_initResult = 0;
		// Handler() binds to the Looper of the thread calling init, so WeChat replies are handled
		// on that thread.
		mHandler = new MyHandler();
		registerToWeChat();
		mTencent = Tencent.createInstance(mQQApp_ID, s_activity);

		Date date=new Date(System.currentTimeMillis());
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		String nowTime=format.format(date);

		// The first launch is detected by an empty "firstStartTime" value. Today's date is stored
		// then, so only that one launch counts as first.
		SharedPreferences sp = s_activity.getSharedPreferences("blcskz_start_data", MODE_PRIVATE);
		String firstStartTime = "";
		if (sp != null)
			firstStartTime = sp.getString("firstStartTime", "");

		boolean bFirstStart = false;
		if (firstStartTime == null || firstStartTime.isEmpty()) {
			bFirstStart = true;
			if (sp != null) {
				Editor editor = sp.edit();
				editor.putString("firstStartTime", nowTime);
				editor.apply();
			}
		}

		mADHelper = new ADHelper(s_activity);
		final boolean finalBFirstStart = bFirstStart;
		// After a 1000 ms delay, the splash ad placement is set up on every launch except the
		// first. initADObject runs on every launch.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!finalBFirstStart) {
					mADHelper.initSplashAdPlacement();
				}

				mADHelper.initADObject();
			}
		}, 1000);
		GameSDK.initSDK(s_activity, new GameSDKLoginListener() {
			@Override
			public void onLoginSucess(String token, String ouId, int ouIdType, String extra) {}

			@Override
			public void onLoginCancelled() {}
		}, true);
	}

	private static void registerToWeChat() {
		mWXapi = WXAPIFactory.createWXAPI(s_activity, mWXAPP_ID, true);
		mWXapi.registerApp(mWXAPP_ID);
	}

	static void showLoginUI() {

	}

	/**
	 * If saved WeChat credentials exist, they are checked through the sns/auth request (code 2).
	 * If the openid or access token is empty, a SendAuth request with userinfo scope is sent to
	 * the WeChat app. That path returns through setWXAuthData rather than MyHandler.
	 */
	public static void loginByWeChat() {
		// Shows a toast and stops if the WeChat app is not installed, before any saved data is
		// read.
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("未安装微信");
			return;
		}
		SharedPreferences sp = s_activity.getSharedPreferences("blcskz_login_data", MODE_PRIVATE);
		if (sp != null) {
			mWXOpenId = sp.getString("openId", "");
			mWXAccessToken = sp.getString("accessToken", "");
			mWXRefreshToken = sp.getString("refreshToken", "");
		}
		if (mWXOpenId.isEmpty() || mWXAccessToken.isEmpty()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_login";
			mWXapi.sendReq(req);
		} else {
			String urlStr = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
			NetworkUtil.sendWxAPI(mHandler, urlStr, 2);
		}
	}

	static void showSplash() {

	}

	static void showPersonCenter() {

	}

	static void logout() {

	}

	static void exit() {

	}

	static String getDeviceCode() {
		TelephonyManager tm  =  (TelephonyManager)s_activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read only below Android M or when READ_PHONE_STATE is granted.
		// Otherwise, or if the id is null, the result is "".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || s_activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			String newDeviceId = tm. getDeviceId();
			if ( newDeviceId != null) {
				return newDeviceId;
			}
		}
		return "";
	}

	static int getChannelID() {
		return s_channelid;
	}

	static String getUserName() {
		return s_name;
	}

	
	static String getLoginToken() {
		return s_loginToken;
	}

	static String getUId() {
		return s_uid;
	}

	static void payForProduct(String goodId, String goodName, String cpInfo, final String orderid,
							  String price, String serverId, String serverName, String cpOrderId,
							  String goodext, String callBackInfo, final int realmoney, final float showmoney,
							  String productId, String extrasParams,
							  String pkgname, String gamename, String userChannelName) {
		s_extrasParams = extrasParams;
		if (TextUtils.isEmpty(productId)) {
			return;
		}
	}

	/**
	 * Reports 1 only when the active network is Wi-Fi. Mobile data and no connection both give 0.
	 */
	static int getNetType() {
		// 1: wifi, 0: other or no network
		ConnectivityManager connectivityManager = (ConnectivityManager) s_activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 0;
	}

	/**
	 * Example: zh-TW gives "tw" and zh-CN gives "cn". Any zh locale whose country is not CN,
	 * including an empty country, also gives "tw". Other languages return their language code,
	 * such as "en".
	 */
	public static String getLocalLanguage() {
    	String country = Locale.getDefault().getCountry();
    	String lanCode = Locale.getDefault().getLanguage();
    	if (lanCode.compareTo("zh") == 0 && country.compareTo("CN") != 0) {
    		return "tw";
    	}
    	else if (lanCode.compareTo("zh") == 0) {
    		return "cn";
    	}
    	else {
    		return lanCode;
    	}
    }

	static void setUserInfo(String role_name, String company_name, String role_id, String Level,
							String GameID, String ServerID, String is_payer, String registration_time,
							String register_time, String hulyan_earnedCoin, String energy,
							String mCoin, String totalMoney, String ltsw_ope_money,
							String cxy_earnedCoin, String currency_earnedcoin, String extraInfo, boolean mIs37,
							String text, String managerLevel, String guildLevel, String worldLv,
							String amount) {

	}

	static boolean getChannelisShowExitDialog() {
		return true;
	}

	static int getSDKType() {
		return 2;
	}

	/**
	 * These three lifecycle methods forward to ADHelper only after init has created it.
	 */
	public static void onDestroy() {
		if (mADHelper != null) {
			mADHelper.onDestroy();
		}
	}

	public static void onResume() {
		if (mADHelper != null) {
			mADHelper.onResume();
		}
	}

	public static void onPause() {
		if (mADHelper != null) {
			mADHelper.onPause();
		}
	}

	/**
	 * The ad calls are posted to the UI thread because ADHelper works with views.
	 */
	public static void playAdvertContent(final int attype, final String rwtype) {
		s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mADHelper.showAdvert(attype, rwtype);
			}
		});
	}

	public static void closeAdvertContent(final int attype) {
		s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mADHelper.hideAdvert(attype);
			}
		});
	}

	/**
	 * nType 1 starts page timing for strPageID. Any other value ends it.
	 */
	public static void statUMengPageView(String strPageID, int nType) {
		if (1 == nType) {
			MobclickAgent.onPageStart(strPageID);
		}
		else {
			MobclickAgent.onPageEnd(strPageID);
		}
	}

	/**
	 * Copies the top-level keys of the JSON object into a map for Umeng. Nested objects and arrays
	 * stay as JSON values. If the JSON is malformed, the error is logged and no event is sent.
	 */
	public static void statUMengEvent(String eventId, String jsonAttributes) {
		try {
			JSONObject json = new JSONObject(jsonAttributes);
			Map<String, Object> maps = new HashMap<>();
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				maps.put(key, json.get(key));
			}
			MobclickAgent.onEventObject(s_activity, eventId, maps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lua receives SDKCenter_onInitEnd with "0" once init has run. Before that, only a toast is
	 * shown.
	 */
	static void auth() {
		if(s_isInit){
			callLuaFunction("SDKCenter_onInitEnd", "" + s_initResult);
		}else{
			showInToast("SDK还未初始化");
		}
	}

	/**
	 * Posts the call to the GL thread, where the Lua bridge must run. Calls made before init
	 * stored the activity are dropped without any notice.
	 */
	static void callLuaFunction(final String fn, final String code) {
		if(null != s_activity){
			s_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(fn, code);
				}
			});
		}
	}
	
	private static void showInToast(final String info) {
		if(null != s_activity){
			s_activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(s_activity, info, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 获取 obb 文件路径
	 *
	 * @param context ：上下文
	 * @return obb 文件路径
	 */
	public static String getObbFilePath(Context context) {
		try {
			// Builds the standard expansion path "<external
			// storage>/Android/obb/<pkg>/main.<versionCode>.<pkg>.obb". For example, versionCode
			// 12 gives main.12.<pkg>.obb. It returns null only if the package info lookup fails.
			String obbFileName = "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + File.separator + obbFileName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The path and existence checks run on the calling thread and report codes 1 and 2 at once.
	 * Extraction runs on a new thread and always reports its code afterwards, either "0" or "3".
	 */
	public static void unZipObb(final String outputPath) {

		mObbCode = "0";
		String obbFilePath = getObbFilePath(s_activity);
		if (obbFilePath == null) {
			 mObbCode = "1";
			 s_activity.runOnGLThread(new Runnable() {
				 @Override
				 public void run() {
					 Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", mObbCode);
				 }
			 });
			 return;
		}

		File zipFile = new File(obbFilePath);
		if (!zipFile.exists()) {
			mObbCode = "2";
			s_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", mObbCode);
				}
			});
			return;
		}

		final File outputFolder = new File(outputPath);
		if (!outputFolder.exists()) {
			outputFolder.mkdirs();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					unZip(zipFile, outputFolder.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
					mObbCode = "3";
				}
				s_activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", mObbCode);
					}
				});
			}
		}).start();
	}

	private static void unZip(File zipFile, String outputPath) throws IOException {
		createDirectoryIfNeeded(outputPath);
		// Each entry's canonical target must begin with the canonical output root plus a
		// separator. Otherwise the whole extraction stops with an IOException. Entries written
		// before that point remain on disk.
		String outputRoot = new File(outputPath).getCanonicalPath() + File.separator;
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry zipEntry = null;
			while ((zipEntry = zis.getNextEntry()) != null) {
				String name = zipEntry.getName();
				if (!new File(outputPath + File.separator + name).getCanonicalPath().startsWith(outputRoot))
					throw new IOException("zip entry outside the output folder: " + name);
				if (zipEntry.isDirectory()) {
					// Directory entry names end with "/", which is removed before the folders are
					// created. For example, "data/maps/" becomes "data/maps".
					name = name.substring(0, name.length() - 1);
					File folder = new File(outputPath + File.separator + name);
					folder.mkdirs();
				} else {
					File file = new File(outputPath + File.separator + name);
					createDirectoryIfNeeded(file.getParent());
					file.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(file)) {
						int len;
						byte[] buffer = new byte[1024];
						// ZipInputStream.read returns -1 at the end of the current entry, so each
						// file receives only its own bytes. These are copied in 1024-byte chunks.
						while ((len = zis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							fos.flush();
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the directory and any missing parents when the path is absent or is not a directory.
	 * It returns the same string it was given.
	 */
	public static String createDirectoryIfNeeded(String directory)  {
		File file = new File(directory);
		if(!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return directory;
	}

	public static void shareToWeChat(String shareTitle, String shareTargetUrl, String shareDescription, int scene) {
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("未安装微信");
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareTargetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Scene 1 posts to the WeChat timeline with the description put in front of the title. For
		// example, "D" and "T" become "D-T". Any other scene sends to a chat, where title and
		// description stay separate.
		if (1 == scene) {
			shareTitle = shareDescription + "-" + shareTitle;
		}
		msg.title = shareTitle;
		msg.description = shareDescription;
		Bitmap thumb = BitmapFactory.decodeResource(s_activity.getResources(), R.drawable.icon);
		msg.thumbData = Bitmap2Bytes(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (1 == scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXapi.sendReq(req);

		// Lua gets "0" as soon as the request is handed to WeChat, not after the user finishes
		// sharing.
		callLuaFunction("SDKCenter_onSharedToWX", "0");
	}

	private static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 20.
		bm.compress(Bitmap.CompressFormat.PNG, 20, baos);
		return baos.toByteArray();
	}

	public static void sharePictureToWeChat(String imgPath, String localImgPath, int scene) {
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("未安装微信");
			return;
		}

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(localImgPath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(localImgPath);
		// The thumbnail is forced to 100x100 pixels whatever the source aspect ratio. The full
		// bitmap is recycled right after scaling to free its memory.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
		bmp.recycle();
		msg.thumbData = Bitmap2Bytes(thumbBmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (1 == scene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXapi.sendReq(req);

		callLuaFunction("SDKCenter_onSharedToWX", "0");
	}

//-------------------------------- WeChat --------------------------------
	private static void clearLoginData() {
		SharedPreferences sp = s_activity.getSharedPreferences("blcskz_login_data", MODE_PRIVATE);
		if (sp != null) {
			Editor editor = sp.edit();
			editor.clear();
			editor.apply();
		}
	}

	/**
	 * Saves the WeChat credentials in memory and in the login preferences, so a later
	 * loginByWeChat can check them instead of asking again. It then requests user info (code 4)
	 * directly.
	 */
	public static void setWXAuthData(String openId, String accessToken, String refreshToken) {
		mWXOpenId = openId;
		mWXAccessToken = accessToken;
		mWXRefreshToken = refreshToken;

		SharedPreferences sp = s_activity.getSharedPreferences("blcskz_login_data", MODE_PRIVATE);
		if (sp != null) {
			Editor editor = sp.edit();
			editor.putString("openId", mWXOpenId);
			editor.putString("accessToken", mWXAccessToken);
			editor.putString("refreshToken", mWXRefreshToken);
			editor.apply();
		}

		String urlStr = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
		NetworkUtil.sendWxAPI(mHandler, urlStr, 4);
	}

	public static String getCashAppId() {
		return mWXAPP_ID;
	}

//-------------------------------- QQ --------------------------------
	private static IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			callLuaFunction("SDKCenter_onSharedToQQ", "0");
		}

		@Override
		public void onError(UiError uiError) {}

		@Override
		public void onCancel() {}
	};

	public static void shareToQQ(String title, String targetUrl, String summary, String imgUrl, int scene) {
		final Bundle params = new Bundle();
		// Scene 1 maps to flag 1 and every other scene to flag 2. The value is sent as the QQ
		// extra int.
		int nCflag = (scene == 1) ? 1 : 2;
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
		// The same imgUrl is sent as both the remote and the local image URL.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "财神客栈");
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, nCflag);

		doShareToQQ(params);
	}

	public static void sharePictureToQQ(String localImgPath, int scene) {
		final Bundle params = new Bundle();
		int nCflag = (scene == 1) ? 1 : 2;
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImgPath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "财神客栈");
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, nCflag);

		doShareToQQ(params);
	}

	/**
	 * The share call is posted to the main looper. It is skipped when init has not yet created the
	 * Tencent instance.
	 */
	private static void doShareToQQ(final Bundle params) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(s_activity, params, qqShareListener);
				}
			}
		});
	}

//-------------------------------- Handler --------------------------------
	private static Handler mMainHandler;
	private final static Object mMainHandlerLock = new Object();
	/**
	 * The main-looper Handler is created lazily. The null check is repeated inside the lock, so
	 * two threads racing here still create only one Handler.
	 */
	private static Handler getMainHandler() {
		if (null == mMainHandler) {
			synchronized (mMainHandlerLock) {
				if (null == mMainHandler) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mMainHandler;
	}
}
