/*
 * Holds the payment SDK's process-wide state in static fields, and the helpers that act on it:
 * game callbacks, counters, device readings and the current order's ids. Two SQLite tables track
 * orders: a row goes into SSID_Resupply when an order is fetched, and ChargingReceiver moves it to
 * SSID_Success_Info with a timestamp when a result broadcast says the pay went through. Broadcasts
 * carry requests to the registered channel and results back to ChargingReceiver.
 * ListenPhoneState_Network must run before ProxyIp, which reads the NetState and SimType it
 * stores. Values persist in shared preferences or, DES-encrypted, in a file in the app's external
 * files directory.
 */
package brasaria.android.newpay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import tools.android.logs.Logs;
import tools.android.secret.DK_CreateSecret;

/**
 * The payment SDK's shared state and helpers.
 */
public class Brasaria_Statics {

	// *****************Game Interface*********************
	public static Brasaria_ChargingResult mChargingResult;
	/**
	 * These callback fields start null; ChargingReceiver calls mChargingResult with no check, so
	 * it must be set before any result broadcast arrives.
	 */
	public static Brasaria_InitResult mInitResult;
	public static Brasaria_LoginResult mLoginResult;
	public static Brasaria_LoginCancel mLoginCancel;
	public static Brasaria_ExitResult mExitResult;
	public static Brasaria_UserCenterBackResult mUserCenterBackResult;

	// *****************Counters*********************
	public static int Charg_UI_Number, Charg_OK_Number, Charg_Fail_Number, Charg_Cancel_Number,
			Charg_Confirm_Number, MobileChargingNumber, BankChargingNumber;
	/**
	 * Set true by every result other than 17 in ChargingReceiver; nothing here resets it.
	 */
	public static boolean Charg_Fail;

	// *****************Device*********************
	public static String EnterGameTime, PhoneInfo, SecretKey, SecretDK;
	public static long Charg_APP_STime;
	public static boolean isTabletDevice;
	public static int SimType, NetState;

	// *****************Resources*********************
	public static String BrasariaSuccess, BrasariaFail, BrasariaOrder, UmSuccess, UmFail, UmCancel,
			UpSsidSuccessData_Url;

	// *****************Order*********************
	public static String PdId, Gversion, CdId, PbId, PbName, Gssid, Gueserid, GzoneId, GloginId,
			GroleId, GroleName, GroleLv, Gmd;
	/**
	 * Compared with Brasaria_StartPay.PayType_Synchronous to choose between ChargSuccess and
	 * OrderSuccess on a paid result.
	 */
	public static int PayType;
	/** The charging server's id of the current order. */
	public static String SSID;
	public static boolean Has91Charging, HasAlipaySdkCharging, HasAlipayWapCharging, HasCardCharging,
			HasDlCharging, HasGylCharging, HasMobileCharging, HasUcCharging, HasUmCharging,
			HasCmccSDKCharging, HasMMCharging, HasCutcSDKCharging, HasCtcSDKCharging,
			HasCutcLinkCharging, IsGoBR, IsGo3G, IsGoBAIDU, IsDefaultSMS;

	// *****************DataBase*********************
	/** Paid orders, sent to the charging server at the next start. */
	public static final String[] SsidSuccessInfo_DB_Field = { "ssid", "pdid", "pbid", "time" };
	/**
	 * Column types, parallel to the field array by index; Charging_DB builds its CREATE TABLE from
	 * the two together, so they must stay the same length.
	 */
	public static final String[] SsidSuccessInfo_DB_Info = { "TEXT", "TEXT", "TEXT", "TEXT" };
	/** Orders not answered yet, for Replenishments. */
	public static final String[] SsidResupply_DB_Field = { "ssid", "pdid", "pbid" };
	public static final String[] SsidResupply_DB_Info = { "TEXT", "TEXT", "TEXT" };

	/**
	 * A new handle on each call; every handle shares Charging_DB's static lock, and clear is
	 * false, so rows survive each reopening.
	 */
	static Brasaria_Charging_DB SuccessDB() {
		return new Brasaria_Charging_DB("SSID_Success_Info_v1.db", "SSID_Success_Info_Table",
				SsidSuccessInfo_DB_Field, SsidSuccessInfo_DB_Info, 1, false);
	}

	static Brasaria_Charging_DB ResupplyDB() {
		return new Brasaria_Charging_DB("SSID_Resupply_v1.db", "SSID_Resupply_Table",
				SsidResupply_DB_Field, SsidResupply_DB_Info, 1, false);
	}

	/**
	 * Removes the resupply rows whose field equals any of the values, one delete per value.
	 */
	public static void DeleteSsidResupply(Context context, String field, String[] values) {
		ResupplyDB().Delete(context, field, values);
	}

	/** Sends an Action_* to the registered channel, each key as a string extra. */
	public static void SendIntentChannel(Context context, int action, String[] keys, String[] values) {
		// The channel's receiver, registered for this action, reads the int extra "action" to
		// choose what to do.
		Intent intent = new Intent("brasaria.android.action.SEND_CHANNEL");
		intent.putExtra("action", action);
		context.sendBroadcast(PutExtras(intent, keys, values));
	}

	/** Sends a channel's pay result to ChargingReceiver: 17 paid, 18 failed. */
	public static void SendIntent(Context context, int what, String[] keys, String[] values) {
		Intent intent = new Intent("brasaria.android.action.CHARGING_RESULT");
		// setPackage keeps this broadcast inside this app.
		intent.setPackage(context.getPackageName()).putExtra("what", what);
		context.sendBroadcast(PutExtras(intent, keys, values));
	}

	private static Intent PutExtras(Intent intent, String[] keys, String[] values) {
		// Null keys add no extras; otherwise values must have at least as many entries as keys.
		for (int i = 0; keys != null && i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		return intent;
	}

	/** The SDK's own receiver of pay results, declared in the manifest. */
	public static class ChargingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" reads as 0, which, like any value other than 17, takes the failure
			// branch.
			int what = intent.getIntExtra("what", 0);
			Logs.i("info", "charging result == " + what + ", msg == " + intent.getStringExtra("msg"));
			StopProgress();
			// A snapshot of SSID in the array form that Delete expects.
			String[] ssid = { SSID };
			if (what == 17) {
				Charg_OK_Number++;
				// A paid order leaves the resupply table and is recorded in the success table with
				// its time.
				DeleteSsidResupply(context, "ssid", ssid);
				SuccessDB().Insert(context, new String[] { SSID, PdId, PbId, getTime() });
				if (PayType == Brasaria_StartPay.PayType_Synchronous) {
					mChargingResult.Brasaria_ChargSuccess(SSID, PbId);
				} else {
					mChargingResult.Brasaria_OrderSuccess(SSID, PbId);
				}
			} else {
				Charg_Fail_Number++;
				Charg_Fail = true;
				// SSID is null when fetching the order failed, because PayThread clears it before
				// sending 18, so there is no resupply row to delete; the callback still receives
				// the null.
				if (SSID != null) {
					DeleteSsidResupply(context, "ssid", ssid);
				}
				mChargingResult.Brasaria_ChargFail(SSID, PbId);
			}
		}
	}

	private static ProgressDialog mProgress;

	public static void StartProgress(Context context, String title, String msg, boolean cancelable) {
		// Dismissing first keeps at most one dialog in mProgress.
		StopProgress();
		// Indeterminate; cancelable decides whether back can dismiss it.
		mProgress = ProgressDialog.show(context, title, msg, true, cancelable);
	}

	/** May be called from any thread. */
	public static void StopProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public static void ShowDialog(Context context, String title, String msg, String positive,
			String negative, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setPositiveButton(positive, null);
		if (negative != null) {
			builder.setNegativeButton(negative, null);
		}
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.show();
	}

	/** The channel id when the game gives none: the registered charging type. */
	public static String GetChId(Context context) {
		// The context is not used.
		return String.valueOf(Brasaria_StartPay.mChargType);
	}

	public static String CreateSecretKey() {
		// The 32 hex digits of a random UUID, with the dashes removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Reads the network and SIM again before an order. */
	public static void ListenPhoneState_Network(Context context) {
		// ProxyIp reads both values, so this must run before any request that relies on the proxy.
		NetState = GetNetState(context);
		SimType = getSimType(context);
	}

	public static String getTime() {
		// Local time to the second, 19 characters, with US digits whatever the device locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static boolean IsTabletDevice(Context context) {
		// Large and xlarge screens count as tablets, because the size codes are ordered by size.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 0 none or foreign, 1 China Mobile, 2 China Telecom, 3 China Unicom (uniwap). */
	public static int getSimType(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimOperator();
		// Operator codes begin with the mobile country code; only 460 is handled, and an empty
		// code from a missing SIM also gives 0.
		if (op == null || !op.startsWith("460")) {
			return 0;
		}
		// Worked: 46001, 46006 and 46009 give 3; 46003, 46005 and 46011 give 2; any other 460
		// code, such as 46000, falls through to 1.
		return op.matches("4600[169]") ? 3 : op.matches("460(03|05|11)") ? 2 : 1;
	}

	public static String getPhoneInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	/** 0 no network, 1 wifi, 2 mobile, 3 the operator's WAP access point, which needs a proxy. */
	public static int GetNetState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		String apn = info.getExtraInfo();
		// An APN name such as cmwap or uniwap gives 3; a mobile APN without "wap", such as cmnet,
		// or a null name gives 2.
		return apn != null && apn.toLowerCase(Locale.US).contains("wap") ? 3 : 2;
	}

	/** The operator's proxy for NetState 3 (uniwap's on a Unicom SIM, else cmwap's), else null. */
	public static String ProxyIp() {
		if (NetState != 3) {
			return null;
		}
		// Go_Cmwap pairs this host with port 80.
		return SimType == 3 ? "10.0.0.200" : "10.0.0.172";
	}

	public static void SaveDataPhone(Context context, String name, String value) {
		// apply writes to disk in the background, so a crash right after the call may lose the
		// value.
		context.getSharedPreferences("brasaria", Context.MODE_PRIVATE).edit().putString(name, value)
				.apply();
	}

	public static String GetDataPhone(Context context, String name) {
		return context.getSharedPreferences("brasaria", Context.MODE_PRIVATE).getString(name, null);
	}

	private static File SDFile(Context context, String name) {
		// A file with the given name in the app-specific external files directory.
		return new File(context.getExternalFilesDir(null), name);
	}

	/** Keeps value in a file on external storage, DES with the key. */
	public static void SaveDataSD(Context context, String name, String value, String key) {
		// Each save replaces the whole contents of the file.
		try (FileOutputStream os = new FileOutputStream(SDFile(context, name))) {
			os.write(DK_CreateSecret.EncryptByDESFromStringKey(value, key)
					.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The value that SaveDataSD kept, or null. */
	public static String GetDataSD(Context context, String name, String key) {
		try {
			byte[] data = Files.readAllBytes(SDFile(context, name).toPath());
			// Decryption gives null when the text does not decrypt with this key.
			return DK_CreateSecret.DecryptByDESFromStringKey(new String(data, StandardCharsets.UTF_8), key);
		} catch (IOException e) {
			// A missing or unreadable file also gives null.
			return null;
		}
	}
}
