package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.os.Handler;
import android.os.Message;

import com.qihoopay.insdk.utils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

final class RequestThread extends Thread {
	
	final HttpHelper requester;
	final String url;
	final ArrayList params;
	final Handler responseHandler;

	RequestThread(HttpHelper requester, String url, ArrayList params,
			Handler responseHandler) {
		this.requester = requester;
		this.url = url;
		this.params = params;
		this.responseHandler = responseHandler;
	}

	/**
	 * Runs the POST off the calling thread and always sends exactly one message: okCode with
	 * parsed JSON, or failCode with the exception text.
	 */
	public final void run() {
		final Message message = new Message();
		try {
			SdkLog.debug();
			String result = HttpHelper.parseResponse(HttpUtils.post(requester.context, url, params));
			message.what = HttpHelper.okCode;
			// A null body from a non-200 status fails here, so it is reported through the catch as
			// failCode.
			message.obj = new JSONObject(result);
			responseHandler.sendMessage(message);
			return;
		} catch (Exception e) {
			message.what = HttpHelper.failCode;
			message.obj = e.toString();
			responseHandler.sendMessage(message);
		}
	}
}
