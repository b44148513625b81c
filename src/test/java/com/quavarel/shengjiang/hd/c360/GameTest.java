package com.quavarel.shengjiang.hd.c360;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.newpay.Brasaria_Charging_DB;
import server.ChannelServer;

/** Starts the charging server stand-in and the game's activity, as the program does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startGame() throws Exception {
		ChannelServer.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, while the SDK's threads work. */
	public static void await(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** The rows of one of the SDK's tables, SSID_Success_Info or SSID_Resupply. */
	protected String[][] rows(String name, String[] fields, String[] infos) {
		return new Brasaria_Charging_DB(name + "_v1.db", name + "_Table", fields, infos, 1, false).GetData(activity);
	}

	protected static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}
}
