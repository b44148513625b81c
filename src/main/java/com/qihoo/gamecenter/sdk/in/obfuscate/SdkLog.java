package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Log;

/** Logs the place in the SDK that calls it. */
final class SdkLog {

	private static final String TAG = "QihooSdk";

	static void debug() {
		Log.d(TAG, caller());
	}

	static void error() {
		Log.e(TAG, caller());
	}

	private static String caller() {
		StackTraceElement e = new Throwable().getStackTrace()[2];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}
}
