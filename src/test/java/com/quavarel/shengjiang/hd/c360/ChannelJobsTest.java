/*
 * Robolectric tests of the 360 channel as driven by the game activity from GameTest: login,
 * account switch, exit, user center, forum posts, teardown and lifecycle calls. Most checks read
 * the function_code of the next activity the channel starts, what the log shows, the callbacks the
 * test's Brasaria_LoginResult records, or the broadcasts sent to the channel.
 */
package com.quavarel.shengjiang.hd.c360;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.qihoopay.insdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import brasaria.android.channels.Brasaria_360_Charging;
import brasaria.android.newpay.Brasaria_LoginResult;
import brasaria.android.newpay.Brasaria_StartPay;

public class ChannelJobsTest extends GameTest {

	private final List<String> results = new ArrayList<>();

	/**
	 * Records each callback as one string: uid and data on success, the message on failure.
	 */
	private final Brasaria_LoginResult login = new Brasaria_LoginResult() {
		@Override
		public void Brasaria_LoginSuccess(String uid, String msg, String data) {
			results.add(uid + " " + data);
		}

		@Override
		public void Brasaria_LoginFail(String msg) {
			results.add(msg);
		}
	};

	/**
	 * Takes the next started activity off the shadow's queue, so each call sees a later start; 0
	 * when that activity has no function_code.
	 */
	private int nextFunctionCode() {
		return shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0);
	}

	@Test
	public void loginSendsTheCodeToTheNativeGame() {
		// an UnsatisfiedLinkError from sdk.sendSessionId would fail idle()
		activity.doShowLogin();
		idle();
		// The logged login result holds a JSON object with an AuthorizationCode.
		assertTrue(logged("login success {\"AuthorizationCode\":\"code"));
		assertEquals(1, nextFunctionCode());
	}

	@Test
	public void channelTakesNoBroadcastFromOtherApps() {
		// RECEIVER_NOT_EXPORTED on the SEND_CHANNEL receiver keeps broadcasts from other apps out.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction("brasaria.android.action.SEND_CHANNEL")
						&& (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
	}

	@Test
	public void failedLoginEndsInLoginFail() {
		// Matrix fails the next login, which reaches the game only as LoginFail with this message.
		Matrix.failNextLogin();
		Brasaria_StartPay.Login("shengjiang", login);
		idle();
		assertEquals(Arrays.asList("登陆失败"), results);
	}

	@Test
	public void switchAccountGoesThroughTheLoginCallback() {
		Brasaria_StartPay.SwitchAccount("shengjiang", login);
		idle();
		// A switched account gives a null uid, with the code carried in data.
		assertTrue(results.get(0).startsWith("null {\"AuthorizationCode\":\"code"));
		assertEquals(14, nextFunctionCode());
	}

	@Test
	public void exitFinishesTheActivity() {
		activity.doFinish();
		idle();
		// Finishing is delayed: it has not happened after idle, only after the main looper moves
		// 100 ms on.
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void userCenterAndForumPostStartThe360Screen() {
		activity.doEnterPlatform();
		idle();
		assertEquals(8, nextFunctionCode());
		Brasaria_360_Charging.BBSPost("/sdcard/shot.png");
		Intent post = shadowOf(activity).getNextStartedActivity();
		// A forum post starts the 360 screen with the screenshot's path as snap_path.
		assertEquals(23, post.getIntExtra("function_code", 0));
		assertEquals("/sdcard/shot.png", post.getStringExtra("snap_path"));
	}

	@Test
	public void destroyEndsThe360SdkAndItsReceiver() {
		controller.pause().stop().destroy();
		idle();
		// Destroy clears Matrix's host and unregisters the SEND_CHANNEL receiver.
		assertNull(Matrix.getHost());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.intentFilter.hasAction("brasaria.android.action.SEND_CHANNEL")));
	}

	@Test
	public void loginCancelAndLifecycleSendTheirActions() {
		Brasaria_StartPay.LoginCancel(null);
		Brasaria_StartPay.onStartBrasariaPay();
		Brasaria_StartPay.onResumeBrasariaPay();
		Brasaria_StartPay.onPauseBrasariaPay();
		Brasaria_StartPay.onStopBrasariaPay();
		Brasaria_StartPay.onRestartBrasariaPay();
		idle();
		List<Integer> actions = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(i -> i.getIntExtra("action", 0)).collect(Collectors.toList());
		// Seven actions for six calls, compared in the order they were broadcast.
		assertEquals(Arrays.asList(1000, 1002, 1008, 1009, 1010, 1011, 1012), actions);
	}
}
