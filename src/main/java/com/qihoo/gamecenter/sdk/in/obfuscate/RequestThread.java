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
	 * Runs the POST off the calling thread and always sends exactly one message: 1 with parsed
	 * JSON, or 0 with the exception text.
	 */
	public final void run() {
		final Message message = new Message();
		try {
			String restul = null;
			new StringBuilder("request : ").append(url).append("\nparams:").append(params != null ? params.toString() : "null").toString();
			SdkLog.debug();
			restul = HttpHelper.parseResponse(HttpUtils.post(requester.context, url, params));
			message.what = 1;
			// A null body from a non-200 status fails here, so it is reported through the catch as
			// code 0.
			message.obj = new JSONObject(restul);
			responseHandler.sendMessage(message);
			return;
		} catch (Exception e) {
			message.what = 0;
			message.obj = e.toString();
			responseHandler.sendMessage(message);
		}
	}
}
