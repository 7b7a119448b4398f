/*
 * Tests sharing to WeChat and QQ on a started AppActivity. Each share should start the other app's
 * activity, which is read back through its Intent's extras, and report 0 to Lua. setUp writes a
 * 320×240 PNG into the app's files folder for the picture shares.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
	private AppActivity activity;
	private ShadowApplication app;
	private String picture;

	@Before
	public void setUp() throws Exception {
		activity = start().get();
		app = shadowOf(activity.getApplication());
		picture = new File(activity.getFilesDir(), "shot.png").getPath();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void webPageToWeChat() throws Exception {
		SDKCenter.shareToWeChat("title", "https://example.com/s", "desc", 0);
		// With no WeChat package installed, the share stops at a toast and starts nothing.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());

		// installWeChat registers com.tencent.mm with the signature the SDK checks, so the second
		// share goes out.
		installWeChat();
		SDKCenter.shareToWeChat("title", "https://example.com/s", "desc", 1);
		Bundle sent = app.getNextStartedActivity().getExtras();
		// The title WeChat receives is the description, a dash, and then the title.
		assertEquals("desc-title", sent.getString("_wxobject_title"));
		assertEquals("desc", sent.getString("_wxobject_description"));
		assertEquals("https://example.com/s", sent.getString("_wxwebpageobject_webpageUrl"));
		// Scene 1 maps to the timeline; in the picture test, scene 0 maps to a single chat.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		byte[] thumb = sent.getByteArray("_wxobject_thumbdata");
		assertEquals(96, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		assertEquals("0", lua("SDKCenter_onSharedToWX"));
	}

	@Test
	public void pictureToWeChat() throws Exception {
		installWeChat();
		SDKCenter.sharePictureToWeChat("", picture, 0);
		Bundle sent = app.getNextStartedActivity().getExtras();
		assertEquals(picture, sent.getString("_wximageobject_imagePath"));
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		byte[] thumb = sent.getByteArray("_wxobject_thumbdata");
		Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// The 320×240 picture comes back as a 100×100 thumbnail, so it is not scaled to keep its
		// shape.
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
		assertEquals("0", lua("SDKCenter_onSharedToWX"));
	}

	@Test
	public void linkToQQ() throws Exception {
		SDKCenter.shareToQQ("title", "https://example.com/s", "summary", "https://example.com/i.png", 1);
		assertEquals("0", lua("SDKCenter_onSharedToQQ"));
		// getNextStartedActivity takes Intents off a queue, so each test reads only the share it
		// made.
		Intent sent = app.getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals("title", sent.getStringExtra("title"));
		assertEquals("https://example.com/s", sent.getStringExtra("targetUrl"));
		assertEquals(1, sent.getIntExtra("cflag", 0));
	}

	@Test
	public void pictureToQQ() throws Exception {
		// A path with no file fails the share's completeness check and is answered with an error,
		// so no 0 reaches Lua and no app starts.
		SDKCenter.sharePictureToQQ(picture + ".missing", 0);
		assertFalse(logged("Lua", "SDKCenter_onSharedToQQ(0)"));
		assertNull(app.getNextStartedActivity());

		SDKCenter.sharePictureToQQ(picture, 0);
		assertEquals("0", lua("SDKCenter_onSharedToQQ"));
		Intent sent = app.getNextStartedActivity();
		assertEquals(picture, sent.getStringExtra("imageLocalUrl"));
		// Scene 0 ends up as cflag 2, while the link share with scene 1 carried cflag 1.
		assertEquals(2, sent.getIntExtra("cflag", 0));
	}
}
