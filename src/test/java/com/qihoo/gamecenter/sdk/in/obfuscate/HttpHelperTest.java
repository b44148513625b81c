/*
 * Robolectric tests of HttpHelper against a local HTTP server on port 8080, started before each
 * test. httpGet returns only a 200 answer's body, downloadFile saves a body under a given name,
 * and httpPost reports through HttpCallback either the parsed JSON or an error.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoopay.insdk.interfaces.HttpCallback;
import com.quavarel.shengjiang.hd.c360.GameTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChannelServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	private static final String BASE = "http://localhost:8080";
	private final Context context = RuntimeEnvironment.getApplication();
	private final HttpHelper helper = new HttpHelper(context);
	private final List<String> answers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		ChannelServer.start();
	}

	@Test
	public void httpGetGivesTheBodyOf200Only() {
		// The query path answers "unknown" for an ssid it does not hold; a path the server does
		// not serve gives null.
		assertEquals("unknown", helper.httpGet(BASE + "/charging/query?ssid=none"));
		assertNull(helper.httpGet(BASE + "/missing"));
	}

	@Test
	public void downloadFileWritesTheFile() throws Exception {
		String dir = context.getCacheDir() + "/down";
		assertTrue(helper.downloadFile(BASE + "/charging/query?ssid=none", dir, "status.txt"));
		assertEquals("unknown", new String(Files.readAllBytes(new File(dir, "status.txt").toPath())));
	}

	@Test
	public void postCallsBackWithTheJsonOrTheError() throws Exception {
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onLoad(JSONObject json) {
				answers.add(json.optString("token"));
			}

			@Override
			public void onError(String error) {
				answers.add("error");
			}
		};
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("game", "toy"));
		helper.httpPost(BASE + "/channelaccess/qihu360Logon?code=c9", params, callback);
		// The callback arrives later, so await runs the looper until it comes; waiting before the
		// second post keeps the answers in a fixed order.
		GameTest.await(() -> answers.size() == 1);
		helper.httpPost(BASE + "/missing", params, callback);
		GameTest.await(() -> answers.size() == 2);
		// The first post's token carries the code from its URL.
		assertEquals(Arrays.asList("token-c9", "error"), answers);
	}
}
