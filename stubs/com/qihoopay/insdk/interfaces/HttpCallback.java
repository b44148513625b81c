package com.qihoopay.insdk.interfaces;

import org.json.JSONObject;

/** Stand-in for the 360 game SDK (not rebuilt): the answer of an asynchronous request. */
public interface HttpCallback {
	void onLoad(JSONObject json);

	void onError(String error);
}
