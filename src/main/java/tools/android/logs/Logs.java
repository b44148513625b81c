/*
 * Info logging that the isShowLog switch can turn off; it starts on.
 */
package tools.android.logs;

import android.util.Log;

public class Logs {

	/** Set by Brasaria_StartPay.SetLogs. */
	public static boolean isShowLog = true;

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, msg);
		}
	}
}
