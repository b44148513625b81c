package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the 360 game SDK (not rebuilt): the answer of one of its screens. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
