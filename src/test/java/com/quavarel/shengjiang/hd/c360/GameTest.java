package com.quavarel.shengjiang.hd.c360;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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
	protected static void await(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	protected static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
	}
}
