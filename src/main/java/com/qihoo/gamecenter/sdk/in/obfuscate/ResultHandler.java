package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class ResultHandler extends Handler {
	
	final HttpHelper requester;

	ResultHandler (HttpHelper requester) {
		this.requester = requester;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// failCode calls onError with null. okCode carries the JSONObject built by RequestThread.
		// Other codes are ignored.
		switch (msg.what) {
		case HttpHelper.failCode:
			if (requester.callback != null) requester.callback.onError(null);
			SdkLog.error();
			break;
		case HttpHelper.okCode:
			if (requester.callback != null) requester.callback.onLoad((JSONObject) msg.obj);
			break;
		}
	}
}
