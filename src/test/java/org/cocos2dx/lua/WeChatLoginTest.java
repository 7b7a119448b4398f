/*
 * Tests WeChat sign-in against a local HTTP server. setUp points the wxapi.base property at that
 * server before starting AppActivity, so NetworkUtil's requests for WeChat's host reach it
 * instead. Each test fills answers, keyed by request path, then checks the requests made, what
 * SDKCenter_onWXLoginResult received in Lua and the tokens kept in blcskz_login_data. tearDown
 * clears the property so that no later test is redirected.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cskz.muzhi.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// WeChat's API server is a sign-in service: a server of the test's own on 127.0.0.1 answers for it.
public class WeChatLoginTest extends AppTest {
	/**
	 * The nickname is not ASCII, so each check also proves that the UTF-8 bytes the server sends
	 * reach Lua as the same text.
	 */
	private static final String USER_INFO = "{\"openid\":\"o1\",\"nickname\":\"谨\",\"sex\":1}";
	private final Map<String, String> answers = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;
	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sns/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// The answer is chosen by path alone, so query strings don't affect it; requests keeps
			// the full URI for the checks made on it.
			byte[] body = answers.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("wxapi.base", "http://127.0.0.1:" + server.getAddress().getPort());
		activity = start().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("wxapi.base");
		server.stop(0);
	}

	private SharedPreferences loginData() {
		return activity.getSharedPreferences("blcskz_login_data", Context.MODE_PRIVATE);
	}

	private void saveLogin() throws Exception {
		installWeChat();
		// commit writes synchronously, so the tokens are stored before loginByWeChat reads them.
		loginData().edit().putString("openId", "o1").putString("accessToken", "a1").putString("refreshToken", "r1").commit();
	}

	private void assertUserInfoInLua(String accessToken) throws Exception {
		JSONObject result = new JSONObject(lua("SDKCenter_onWXLoginResult"));
		assertEquals("谨", result.getString("nickname"));
		assertEquals("o1", result.getString("openid"));
		assertEquals(accessToken, result.getString("access_token"));
	}

	@Test
	public void withoutWeChatToasts() throws Exception {
		SDKCenter.loginByWeChat();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void savedLoginAccepted() throws Exception {
		saveLogin();
		// An errcode of 0 from /sns/auth accepts the saved token a1, so user info is fetched with
		// it directly.
		answers.put("/sns/auth", "{\"errcode\":0,\"errmsg\":\"ok\"}");
		answers.put("/sns/userinfo", USER_INFO);
		SDKCenter.loginByWeChat();
		assertUserInfoInLua("a1");
	}

	@Test
	public void savedLoginRefusedIsRefreshed() throws Exception {
		saveLogin();
		answers.put("/sns/auth", "{\"errcode\":42001,\"errmsg\":\"access_token expired\"}");
		answers.put("/sns/oauth2/refresh_token", "{\"openid\":\"o1\",\"access_token\":\"a2\",\"refresh_token\":\"r2\"}");
		answers.put("/sns/userinfo", USER_INFO);
		SDKCenter.loginByWeChat();
		assertUserInfoInLua("a2");
		// The refresh request carries the saved refresh token r1, and the new a2 is then used for
		// user info.
		assertTrue(requests.contains("/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token=r1"));
	}

	@Test
	public void refusedRefreshClearsLogin() throws Exception {
		saveLogin();
		answers.put("/sns/auth", "{\"errcode\":42001,\"errmsg\":\"access_token expired\"}");
		answers.put("/sns/oauth2/refresh_token", "{\"errcode\":42002,\"errmsg\":\"refresh_token expired\"}");
		SDKCenter.loginByWeChat();
		// When the refresh is refused as well, Lua gets 0 and every saved login value is removed.
		assertEquals("0", lua("SDKCenter_onWXLoginResult"));
		assertTrue(loginData().getAll().isEmpty());
	}

	@Test
	public void newLoginThroughWeChat() throws Exception {
		installWeChat();
		SDKCenter.loginByWeChat();
		// The sign-in request is rebuilt from the started Intent's extras so its scope and state
		// can be checked.
		SendAuth.Req req = new SendAuth.Req(shadowOf(activity.getApplication()).getNextStartedActivity().getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("wechat_sdk_login", req.state);

		answers.put("/sns/oauth2/access_token", "{\"openid\":\"o1\",\"access_token\":\"a3\",\"refresh_token\":\"r3\"}");
		answers.put("/sns/userinfo", USER_INFO);
		// The test then plays WeChat's part: a reply with code c0de and the request's state,
		// packed into an Intent aimed at WXEntryActivity as if it came from com.tencent.mm.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c0de";
		resp.state = req.state;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		String content = "weixin://sendresp?appid=" + SDKCenter.mWXAPP_ID;
		Intent answer = new Intent(activity, WXEntryActivity.class).putExtras(bundle)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_sdkVersion", 1)
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
		// Creating the activity hands the reply to onResp, which trades c0de for a3 and r3 at
		// /sns/oauth2/access_token.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

		assertUserInfoInLua("a3");
		assertTrue(requests.contains("/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_SECRET&code=c0de&grant_type=authorization_code"));
		assertEquals("a3", loginData().getString("accessToken", ""));
		assertEquals("r3", loginData().getString("refreshToken", ""));
	}
}
