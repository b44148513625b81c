package org.quarolix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's base activity. The native game calls the do* methods.
 */
public abstract class poem extends Activity {

	static {
		System.loadLibrary("game");
	}

	/** The running game activity, handed to the payment SDK. */
	public static poem app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public abstract void doQuitConfirm();

	public abstract void doFinish();

	public abstract void doEnterPlatform();

	public abstract void doShowLogin();
}
