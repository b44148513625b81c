/*
 * Runs MainActivity.Pay end to end against the Matrix pay screen and the local ChannelServer,
 * using the activity that GameTest provides. Each test sets the pay screen's answer or the
 * server's state, starts one pay, waits for the activity's private paying flag to drop, and then
 * checks a log line, the SSID_Success_Info rows or the server's order count. Matrix.setPaid,
 * Brasaria_Statics.SSID and ChannelServer's counter are static, so each test sets what it relies
 * on.
 */
package com.quavarel.shengjiang.hd.c360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.qihoopay.insdk.matrix.Matrix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.newpay.Brasaria_StartPay;
import brasaria.android.newpay.Brasaria_Statics;
import server.ChannelServer;

public class PayTest extends GameTest {

	private static void pay() {
		// The fixed "pb1" is the pbid that every expected log line echoes back.
		MainActivity.Pay("serial1", "user1", "login1", "world1", "role1", "hero", "10", "pb1", "", "token1");
	}

	private boolean paying() {
		// Reads the private paying flag by reflection; its return to false marks the end of a pay,
		// successful or not.
		return ReflectionHelpers.getField(activity, "paying");
	}

	private String[][] successRows() {
		return rows("SSID_Success_Info", Brasaria_Statics.SsidSuccessInfo_DB_Field,
				Brasaria_Statics.SsidSuccessInfo_DB_Info);
	}

	@Test
	public void paidOrderReachesTheGameAndIsUploadedAtTheNextStart() throws Exception {
		Matrix.setPaid(true);
		pay();
		await(() -> !paying());
		// The ssid of the order just issued, read after the pay has ended.
		String ssid = Brasaria_Statics.SSID;
		assertTrue(logged("Brasaria_OrderSuccess,ssid == " + ssid + ",pbid == pb1"));
		assertEquals(ssid, successRows()[0][0]);

		// A second activity start is what uploads stored paid orders; the wait then ends once the
		// table holds no rows.
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> successRows() == null);
	}

	@Test
	public void unpaidOrderEndsInChargFail() throws Exception {
		Matrix.setPaid(false);
		pay();
		await(() -> !paying());
		assertTrue(logged("Brasaria_ChargFail,ssid == " + Brasaria_Statics.SSID + ",pbid == pb1"));
		assertNull(successRows());
	}

	@Test
	public void secondPayWhilePayingIsDropped() throws Exception {
		Matrix.setPaid(false);
		// The count is taken first because the server's counter keeps growing across tests.
		int orders = ChannelServer.orders();
		pay();
		pay();
		await(() -> !paying());
		// Two calls, yet only one more order reached the server.
		assertEquals(orders + 1, ChannelServer.orders());
	}

	@Test
	public void payAfterFailedRegistrationShowsTheDialogAndAsksNothing() {
		// Init is run again with the 91 charging type, and registration ends up not OK.
		Brasaria_StartPay.Init(activity, activity, Brasaria_StartPay.Type_91Charging, "2718", "1",
				Brasaria_Statics.mChargingResult, Brasaria_Statics.mInitResult);
		assertFalse(Brasaria_StartPay.Is_RegisteSDK_OK);
		int orders = ChannelServer.orders();
		pay();
		idle();
		assertEquals("支付功能注册失败...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The pay stops at the dialog, so no order is asked for.
		assertEquals(orders, ChannelServer.orders());
	}

	@Test
	public void downServerEndsInChargFail() throws Exception {
		ChannelServer.stop();
		try {
			pay();
			await(() -> !paying());
			// With the server down no order is issued, so the failure is logged with a null ssid.
			assertTrue(logged("Brasaria_ChargFail,ssid == null,pbid == pb1"));
		} finally {
			// Restarted in finally so later tests still have a server.
			ChannelServer.start();
		}
	}
}
