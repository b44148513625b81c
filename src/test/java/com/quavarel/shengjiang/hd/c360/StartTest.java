/*
 * Checks the log written while GameTest's activity starts: the charging URL is set, and the 360
 * channel registers its broadcast, initialises and is marked registered.
 */
package com.quavarel.shengjiang.hd.c360;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brasaria.android.newpay.Brasaria_StartPay;

public class StartTest extends GameTest {

	@Test
	public void startInitsThe360Channel() {
		assertTrue(logged("URL == http://channel.sample-host.example:8080/charging/order"));
		assertTrue(logged("360 RegisterBroadcast is ok"));
		assertTrue(logged("360 init data == "));
		assertTrue(Brasaria_StartPay.Is_RegisteSDK_OK);
	}
}
