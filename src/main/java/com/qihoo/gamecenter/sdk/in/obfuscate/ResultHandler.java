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
		// 0 means failure and calls onError with null. 1 carries the JSONObject built by
		// RequestThread. Other codes are ignored.
		switch (msg.what) {
		case 0:
			if (requester.callback != null) requester.callback.onError(null);
			if (msg != null && msg.obj != null) {
				msg.obj.toString();
			}
			SdkLog.error();
			break;
		case 1:
			if (requester.callback != null) requester.callback.onLoad((JSONObject) msg.obj);
			break;
		}
	}
}
