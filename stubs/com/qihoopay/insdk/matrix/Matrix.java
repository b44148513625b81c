package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Stand-in for the 360 game SDK (a sign-in and billing service, not rebuilt). Its screens start
 * and answer at once, by the intent's function_code. Pay answers unpaid unless a test has called
 * setPaid(true); nothing in src/main does.
 */
public class Matrix {

	private static Activity sHost;
	private static int sCodes;
	private static boolean sPaid;
	private static boolean sFailNextLogin;

	/** Test control: the 360 pay screen answers paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** Test control: the next login or switch-account screen answers a failure. */
	public static void failNextLogin() {
		sFailNextLogin = true;
	}

	/** The activity given to init, until destroy. */
	public static Activity getHost() {
		return sHost;
	}

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		sHost = activity;
		callback.onFinished("{\"errno\":0,\"screen_orientation\":" + isLandScape + "}");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		if (callback == null) {
			return;
		}
		switch (intent.getIntExtra("function_code", 0)) {
		case 1: // login
		case 14: // switch account
			if (sFailNextLogin) {
				sFailNextLogin = false;
				callback.onFinished("{\"errno\":-1,\"errmsg\":\"login failed\"}");
			} else {
				callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"code" + (++sCodes) + "\"}}");
			}
			break;
		case 2: // pay
			callback.onFinished(sPaid ? "{\"error_code\":0,\"error_msg\":\"paid\"}"
					: "{\"error_code\":1,\"error_msg\":\"unpaid\"}");
			break;
		case 9: // quit
			callback.onFinished("{\"which\":2,\"label\":\"quit\"}");
			break;
		}
	}

	public static void destroy(Context context) {
		sHost = null;
	}
}
