/*
 * Tests Brasaria_StartPay.Replenishments, which retries orders left in SSID_Resupply and reports a
 * result code plus the resupplied pbids, and Brasaria_StartPay.Login, which exchanges a 360 login
 * code at the channel server. Both report into the shared results list. pendingOrder issues an
 * order through Brasaria_PayThread.Get_Protocol without any pay screen answering, so the order is
 * left pending. ChannelServer.markPaid, stop and refuseLogon then choose whether the query is
 * answered paid, unpaid or not at all.
 */
package com.quavarel.shengjiang.hd.c360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import brasaria.android.newpay.Brasaria_LoginResult;
import brasaria.android.newpay.Brasaria_PayThread;
import brasaria.android.newpay.Brasaria_StartPay;
import brasaria.android.newpay.Brasaria_Statics;
import server.ChannelServer;

public class ReplenishmentsTest extends GameTest {

	/**
	 * JUnit builds a new instance for each test, so the list starts empty in every test.
	 */
	private final List<String> results = new ArrayList<>();

	private void replenish() throws Exception {
		// The size taken before the call lets a second replenish in the same test wait for its own
		// answer.
		int answers = results.size();
		Brasaria_StartPay.Replenishments(activity, (code, pbids) -> results.add(code + " " + Arrays.toString(pbids)));
		await(() -> results.size() > answers);
	}

	private String[][] resupplyRows() {
		return rows("SSID_Resupply", Brasaria_Statics.SsidResupply_DB_Field, Brasaria_Statics.SsidResupply_DB_Info);
	}

	/** An order that the charging server issued and that no channel answered. */
	private String pendingOrder(String pbid) throws Exception {
		// Cleared so that the wait below sees the newly issued ssid, not one left over from an
		// earlier pay.
		Brasaria_Statics.SSID = null;
		Brasaria_Statics.PbId = pbid;
		// The pd, pb, gu, rd and rn parameters are the ones ChannelServer's order handler reads.
		new Brasaria_PayThread(activity).Get_Protocol(Brasaria_StartPay.URL + "?pd=2718&pb=" + pbid + "&gu=user1&rd=role1&rn=hero", 1, false);
		await(() -> Brasaria_Statics.SSID != null);
		return Brasaria_Statics.SSID;
	}

	@Test
	public void paidOrderIsResuppliedOnce() throws Exception {
		// Marked paid, so the status query answers success and the pbid comes back under code
		// 0000.
		ChannelServer.markPaid(pendingOrder("pb7"));
		replenish();
		assertEquals(Arrays.asList("0000 [pb7]"), results);
		await(() -> resupplyRows() == null);
	}

	@Test
	public void unpaidOrderIsDroppedAndNoNetworkAsksNothing() throws Exception {
		pendingOrder("pb8");
		replenish();
		// Issued but unpaid, the query answers fail: code 0001, no pbids, and the row is dropped.
		assertEquals("0001 null", results.get(0));
		await(() -> resupplyRows() == null);
		// With NetState at 0 the call answers 0002.
		Brasaria_Statics.NetState = 0;
		replenish();
		assertEquals("0002 null", results.get(1));
	}

	@Test
	public void unansweredOrderStaysForALaterTry() throws Exception {
		pendingOrder("pb9");
		ChannelServer.stop();
		try {
			replenish();
		} finally {
			ChannelServer.start();
		}
		assertEquals("0001 null", results.get(0));
		// With no answer the row stays, with the pbid in its third column.
		assertEquals("pb9", resupplyRows()[0][2]);
	}

	private final Brasaria_LoginResult login = new Brasaria_LoginResult() {
		@Override
		public void Brasaria_LoginSuccess(String uid, String msg, String data) {
			results.add(uid);
		}

		@Override
		public void Brasaria_LoginFail(String msg) {
			results.add(msg);
		}
	};

	@Test
	public void toyLoginExchangesTheCodeForTheTokenOfTheNextPay() throws Exception {
		Brasaria_StartPay.Login("toy", login);
		await(() -> !results.isEmpty());
		// The server gives "uid-" plus the code as the id, so stripping the prefix recovers the
		// login code.
		String code = results.get(0).substring("uid-".length());
		Brasaria_StartPay.Pay(activity, "pb1", "道具", "serial1", 1, "user1", "world1", "login1", "role1",
				"hero", "10", "user1", "");
		Intent pay;
		// Other started activities are skipped until the pay screen's intent appears, the one with
		// function_code 2.
		do {
			idle();
			pay = shadowOf(activity).getNextStartedActivity();
		} while (pay == null || pay.getIntExtra("function_code", 0) != 2);
		assertEquals("token-" + code, pay.getStringExtra("access_token"));
	}

	@Test
	public void refusedLoginEndsInLoginFail() throws Exception {
		// A refused logon answers hret 1, which Login reports as a failure.
		ChannelServer.refuseLogon(true);
		try {
			Brasaria_StartPay.Login("stoneage", login);
			await(() -> !results.isEmpty());
			assertEquals("校验登陆失败", results.get(0));
		} finally {
			ChannelServer.refuseLogon(false);
		}
	}
}
