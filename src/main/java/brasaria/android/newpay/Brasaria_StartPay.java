/*
 * Static entry point of a payment layer that a game calls to initialise, log in, pay, query
 * pending orders and forward activity lifecycle events to one selected channel. Init stores the
 * context and callbacks in Brasaria_Statics and loads device data and resource strings through
 * GetInfo. It then loads the channel class named for the charge type by reflection, calls that
 * class's RegisterBroadcast, sends Action_InitSDK and uploads saved success records. The login,
 * exit, account, user-center and lifecycle methods store their callback in Brasaria_Statics and
 * send one action code through SendIntentChannel. Pay resets per-order state and requests an
 * address built from that state, and Replenishments checks stored order ids on a background
 * thread; both rely on URL and strings that only Init loads.
 */
package brasaria.android.newpay;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import brasaria.android.https.Brasaria_Go_Cmwap;

import tools.android.logs.Logs;
import tools.android.secret.DK_CreateSecret;

/**
 * All state is static, so there is one configuration per process, and a second Init overwrites
 * everything the first one set.
 */
public class Brasaria_StartPay {
	/**
	 * Context saved by Init and replaced by Replenishments; every SendIntentChannel call and
	 * SendSucData use it, and the lifecycle relays do nothing while it is null.
	 */
	private static Context mContext;

	// ***********Control Charging************
	public static final int Action_InitSDK = 1000;
	/**
	 * Codes from 1000 to 1012 that SendIntentChannel carries as the requested action; Init,
	 * DestroyedBrasariaPay and the user and lifecycle methods each send one of them.
	 */
	public static final int Action_Login = 1001;
	public static final int Action_LoginCancel = 1002;
	public static final int Action_Exit = 1003;
	public static final int Action_Charging = 1004;
	public static final int Action_Destroyed = 1005;
	public static final int Action_SwitchAccount = 1006;
	public static final int Action_UserCenter = 1007;
	public static final int Action_onStart = 1008;
	public static final int Action_onResume = 1009;
	public static final int Action_onPause = 1010;
	public static final int Action_onStop = 1011;
	public static final int Action_onRestart = 1012;
	// ***********Control Charging************

	// **************Channel************
	public static boolean Is_RegisteSDK_OK = true;
	/**
	 * Channel chosen in Init, where 0 means no channel; together with Is_RegisteSDK_OK above it
	 * decides whether Pay runs and whether DestroyedBrasariaPay unregisters anything.
	 */
	public static int mChargType = 0;
	// **************Charging Type************
	public static final int Type_GuanWang = -1;
	public static final int Type_MobileCharging = 1;
	public static final int Type_CardCharging = 2;
	public static final int Type_AlipayWapCharging = 3;
	public static final int Type_AlipaySDKCharging = 4;
	public static final int Type_UmCharging = 5;
	public static final int Type_GylCharging = 6;
	public static final int Type_91Charging = 7;
	public static final int Type_UCCharging = 8;
	public static final int Type_PPCharging = 11;
	public static final int Type_360Charging = 12;
	public static final int Type_XiaoMiCharging = 17;
	public static final int Type_BaiDuCardCharging = 16;
	public static final int Type_KuaiYongCharging = 18;
	public static final int Type_JiYouCharging = 19;
	public static final int Type_AnZhiCharging = 20;
	public static final int Type_JiFengCharging = 21;
	public static final int Type_MuMaYiCharging = 22;
	public static final int Type_BaiDuAlipayCharging = 23;
	public static final int Type_DianJinCharging = 24;
	public static final int Type_EgameCharging = 25;
	public static final int Type_DLNewCharging = 26;
	public static final int Type_HTCCharging = 27;
	public static final int Type_3GCharging = 30;
	public static final int Type_PPSCharging = 31;
	public static final int Type_ChangWanCharging = 32;
	public static final int Type_MMCharging = 38;
	public static final int Type_CDHWCharging = 39;
	public static final int Type_HuaWeiCharging = 40;
	public static final int Type_CmccSDKCharging = 42;
	public static final int Type_CutcSmsCharging = 43;
	public static final int Type_TomCharging = 44;
	public static final int Type_CutcVacCharging = 45;
	public static final int Type_JSCmccCharging = 46;
	public static final int Type_CutcLinkPay = 48;
	public static final int Type_OPPOCharging = 52;
	public static final int Type_BRCharging = 53;
	public static final int Type_SinaCharging = 54;
	public static final int Type_MobageCharging = 55;
	public static final int Type_BaiDuCharging = 58;
	public static final int Type_LenovoCharging = 59;
	public static final int Type_KenoCharging = 62;
	public static final int Type_WDJCharging = 64;
	public static final int Type_4399Charging = 65;
	// **************Charging Type************
	// **************Channel************

	public static final int PayType_Asynchronous = 1; // 异步
	/**
	 * Values for the paytype argument of Pay, which sends it unchanged as the pt parameter.
	 */
	public static final int PayType_Synchronous = 2; // 同步

	public static String mmAppId;
	public static String mmAppKey;

	/**
	 * Base address for Pay, read from resource brasaria_charging_url in GetInfo or replaced by
	 * SetChargURL; Pay appends '?' and the parameters directly to it.
	 */
	public static String URL;
	/**
	 * Read from resource brasaria_getdata_url in GetInfo.
	 */
	private static String GetDataUrl;

	// *****************Channel Interface*********************
	private static Brasaria_ReplenishmentsResult mReplenishmentsResult;

	// *****************Channel Interface*********************

	public static void Init(Activity act, Context mcontext, int chargtype,
			String pdid, String gversion,
			Brasaria_ChargingResult chargingresult, Brasaria_InitResult initresult) {
		// All counters restart at zero on every Init, and GetInfo must run before any Pay or
		// Replenishments call because it loads URL and the result strings they use.
		mContext = mcontext;
		mChargType = chargtype;
		Brasaria_Statics.Charg_UI_Number = 0;
		Brasaria_Statics.Charg_OK_Number = 0;
		Brasaria_Statics.Charg_Fail_Number = 0;
		Brasaria_Statics.Charg_Cancel_Number = 0;
		Brasaria_Statics.Charg_Confirm_Number = 0;
		Brasaria_Statics.PdId = pdid;
		Brasaria_Statics.Gversion = gversion;
		Brasaria_Statics.mChargingResult = chargingresult;
		Brasaria_Statics.mInitResult = initresult;
		GetInfo(mcontext);
		// A charge type of 0 clears the flag, so later Pay calls show a dialog and stop; any other
		// value, Type_GuanWang included, goes to Registe_Other.
		if (chargtype != 0) {
			Registe_Other(mcontext, act, chargtype);
		} else {
			Is_RegisteSDK_OK = false;
		}
		// Sent after Registe_Other, by which point the channel's RegisterBroadcast has already
		// been called.
		Brasaria_Statics.SendIntentChannel(mContext, Action_InitSDK, null, null);
		// With Type_GuanWang no channel class exists to answer, so initialisation success is
		// reported here directly.
		if (chargtype == Type_GuanWang) { // Go Guan Wang
			Brasaria_Statics.mInitResult.InitSuccess();
		}
		// Send Success SSID
		SendSucData();
	}

	/**
	 * The callback is stored before the action is sent; SwitchAccount uses the same mLoginResult
	 * slot, so whichever of the two was called last receives the answer.
	 */
	public static void Login(String gamesign, Brasaria_LoginResult loginresult) {
		Brasaria_Statics.mLoginResult = loginresult;
		Brasaria_Statics.SendIntentChannel(mContext, Action_Login, new String[] { "gamesign" },
				new String[] { gamesign });
	}

	public static void LoginCancel(Brasaria_LoginCancel logincancel) {
		Brasaria_Statics.mLoginCancel = logincancel;
		Brasaria_Statics.SendIntentChannel(mContext, Action_LoginCancel, null, null);
	}

	/**
	 * Like Login, each method below stores its callback first and then sends a single action code
	 * with no extras, or with gamesign for SwitchAccount.
	 */
	public static void Exit(Brasaria_ExitResult exitresult) {
		Brasaria_Statics.mExitResult = exitresult;
		Brasaria_Statics.SendIntentChannel(mContext, Action_Exit, null, null);
	}

	public static void SwitchAccount(String gamesign,
			Brasaria_LoginResult loginresult) {
		Brasaria_Statics.mLoginResult = loginresult;
		Brasaria_Statics.SendIntentChannel(mContext, Action_SwitchAccount,
				new String[] { "gamesign" }, new String[] { gamesign });
	}

	public static void GoUserCenter(
			Brasaria_UserCenterBackResult usercenterbackresult) {
		Brasaria_Statics.mUserCenterBackResult = usercenterbackresult;
		Brasaria_Statics.SendIntentChannel(mContext, Action_UserCenter, null, null);
	}

	/**
	 * Maps the charge type to a channel class name and calls that class's static
	 * RegisterBroadcast(Context, Activity) by reflection; the Class object passed as receiver is
	 * ignored for a static method.
	 */
	private static void Registe_Other(Context mcontext, Activity mActivity,
			int mChargType) {
		// Type_GuanWang skips everything and leaves Is_RegisteSDK_OK as it was, which is true
		// unless an earlier Init with type 0 or a failed registration cleared it.
		if (mChargType != Type_GuanWang) {
			// Set true first so that only a failure in the reflective call below can clear it.
			Is_RegisteSDK_OK = true;
			String nameclass = null;
			// Example: Type_360Charging (12) gives Brasaria_360_Charging; a type with no case,
			// such as Type_MMCharging (38), leaves nameclass null.
			switch (mChargType) {
			case Type_91Charging:
				nameclass = "brasaria.android.channels.Brasaria_91_Charging";
				break;
			case Type_UCCharging:
				nameclass = "brasaria.android.channels.Brasaria_Uc_Charging";
				break;
			case Type_3GCharging:
				nameclass = "brasaria.android.channels.Brasaria_3G_Charging";
				break;
			case Type_360Charging:
				nameclass = "brasaria.android.channels.Brasaria_360_Charging";
				break;
			case Type_WDJCharging:
				nameclass = "brasaria.android.channels.Brasaria_WDJ_Charging";
				break;
			case Type_4399Charging:
				nameclass = "brasaria.android.channels.Brasaria_4399_Charging";
				break;
			case Type_PPCharging:
				nameclass = "brasaria.android.channels.Brasaria_PP_Charging";
				break;
			case Type_AnZhiCharging:
				nameclass = "brasaria.android.channels.Brasaria_Anzhi_Charging";
				break;
			case Type_HuaWeiCharging:
				nameclass = "brasaria.android.channels.Brasaria_HuaWei_Charging";
				break;
			case Type_DLNewCharging:
				nameclass = "brasaria.android.channels.Brasaria_DangLe_Charging";
				break;
			case Type_PPSCharging:
				nameclass = "brasaria.android.channels.Brasaria_PPS_Charging";
				break;
			case Type_XiaoMiCharging:
				nameclass = "brasaria.android.channels.Brasaria_XiaoMi_Charging";
				break;
			case Type_MobageCharging:
				nameclass = "brasaria.android.channels.Brasaria_Mobage_Charging";
				break;
			case Type_TomCharging:
				nameclass = "brasaria.android.channels.Brasaria_Tom_Charging";
				break;
			case Type_JiFengCharging:
				nameclass = "brasaria.android.channels.Brasaria_Gfan_Charging";
				break;
			case Type_OPPOCharging:
				nameclass = "brasaria.android.channels.Brasaria_Oppo_Charging";
				break;
			case Type_LenovoCharging:
				nameclass = "brasaria.android.channels.Brasaria_Lenovo_Charging";
				break;
			case Type_SinaCharging:
				nameclass = "brasaria.android.channels.Brasaria_Sina_Charging";
				break;
			case Type_BRCharging:
				nameclass = "brasaria.android.channels.Brasaria_BaoRuan_Charging";
				break;
			case Type_JiYouCharging:
				nameclass = "brasaria.android.channels.Brasaria_GL_Charging";
				break;
			case Type_KenoCharging:
				nameclass = "brasaria.android.channels.Brasaria_Keno_Charging";
				break;
			case Type_BaiDuCharging:
				nameclass = "brasaria.android.channels.Brasaria_DuoKu_Charging";
				break;
			default:
				break;
			}

			Logs.i("info", "nameclass == " + nameclass);

			// A null name, a class absent from the build, a missing method or an exception thrown
			// inside RegisterBroadcast all end here and clear the flag, so Pay then shows its
			// dialog and returns.
			try {
				Class<?> othersdk = Class.forName(nameclass);
				Method registerbroadcast = othersdk.getMethod(
						"RegisterBroadcast", new Class[] { Context.class,
								Activity.class });
				registerbroadcast.invoke(othersdk, mcontext, mActivity);
			} catch (Exception e) {
				e.printStackTrace();
				Is_RegisteSDK_OK = false;
				Logs.i("info", "RegisterBroadcast Other is fail, e == " + e);
			}
		}
	}

	/**
	 * Same mapping as Registe_Other but calls the static UnRegisterBroadcast(Context); both
	 * switches list the same types, so every channel that can be registered can also be
	 * unregistered.
	 */
	private static void UnRegiste_Other(Context mcontext, int mChargType) {
		String nameclass = null;
		switch (mChargType) {
		case Type_91Charging:
			nameclass = "brasaria.android.channels.Brasaria_91_Charging";
			break;
		case Type_UCCharging:
			nameclass = "brasaria.android.channels.Brasaria_Uc_Charging";
			break;
		case Type_3GCharging:
			nameclass = "brasaria.android.channels.Brasaria_3G_Charging";
			break;
		case Type_360Charging:
			nameclass = "brasaria.android.channels.Brasaria_360_Charging";
			break;
		case Type_WDJCharging:
			nameclass = "brasaria.android.channels.Brasaria_WDJ_Charging";
			break;
		case Type_4399Charging:
			nameclass = "brasaria.android.channels.Brasaria_4399_Charging";
			break;
		case Type_PPCharging:
			nameclass = "brasaria.android.channels.Brasaria_PP_Charging";
			break;
		case Type_AnZhiCharging:
			nameclass = "brasaria.android.channels.Brasaria_Anzhi_Charging";
			break;
		case Type_HuaWeiCharging:
			nameclass = "brasaria.android.channels.Brasaria_HuaWei_Charging";
			break;
		case Type_DLNewCharging:
			nameclass = "brasaria.android.channels.Brasaria_DangLe_Charging";
			break;
		case Type_PPSCharging:
			nameclass = "brasaria.android.channels.Brasaria_PPS_Charging";
			break;
		case Type_XiaoMiCharging:
			nameclass = "brasaria.android.channels.Brasaria_XiaoMi_Charging";
			break;
		case Type_MobageCharging:
			nameclass = "brasaria.android.channels.Brasaria_Mobage_Charging";
			break;
		case Type_TomCharging:
			nameclass = "brasaria.android.channels.Brasaria_Tom_Charging";
			break;
		case Type_JiFengCharging:
			nameclass = "brasaria.android.channels.Brasaria_Gfan_Charging";
			break;
		case Type_OPPOCharging:
			nameclass = "brasaria.android.channels.Brasaria_Oppo_Charging";
			break;
		case Type_LenovoCharging:
			nameclass = "brasaria.android.channels.Brasaria_Lenovo_Charging";
			break;
		case Type_SinaCharging:
			nameclass = "brasaria.android.channels.Brasaria_Sina_Charging";
			break;
		case Type_BRCharging:
			nameclass = "brasaria.android.channels.Brasaria_BaoRuan_Charging";
			break;
		case Type_JiYouCharging:
			nameclass = "brasaria.android.channels.Brasaria_GL_Charging";
			break;
		case Type_KenoCharging:
			nameclass = "brasaria.android.channels.Brasaria_Keno_Charging";
			break;
		case Type_BaiDuCharging:
			nameclass = "brasaria.android.channels.Brasaria_DuoKu_Charging";
			break;
		default:
			break;
		}

		// Failures here are only printed and logged; unlike registration, no flag changes.
		try {
			Class<?> othersdk = Class.forName(nameclass);
			Method unregisterbroadcast = othersdk.getMethod("UnRegisterBroadcast",
					new Class[] { Context.class });
			unregisterbroadcast.invoke(othersdk, mcontext);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "UnRegisterBroadcast Other is fail, e == " + e);
		}
	}

	/**
	 * Fills Brasaria_Statics with start time, device, SIM, phone and network data, a new SecretKey
	 * and SecretDK pair, and the resource strings that Pay and Replenishments use.
	 */
	private static void GetInfo(Context mcontext) {
		Brasaria_Statics.EnterGameTime = Brasaria_Statics.getTime();
		Brasaria_Statics.Charg_APP_STime = System.currentTimeMillis();
		// The start time is also persisted under last_start_time.
		Brasaria_Statics.SaveDataPhone(mcontext, "last_start_time",
				String.valueOf(Brasaria_Statics.Charg_APP_STime));
		Brasaria_Statics.isTabletDevice = Brasaria_Statics.IsTabletDevice(mcontext);
		Logs.i("info", "isTabletDevice == " + Brasaria_Statics.isTabletDevice);
		// get SimState
		Brasaria_Statics.SimType = Brasaria_Statics.getSimType(mcontext);
		Logs.i("info", "SimType == " + Brasaria_Statics.SimType);
		// get PhoneInfo
		Brasaria_Statics.PhoneInfo = Brasaria_Statics.getPhoneInfo(mcontext);

		Brasaria_Statics.NetState = Brasaria_Statics.GetNetState(mcontext);
		Logs.i("info", "NetState == " + Brasaria_Statics.NetState);

		// SecretDK is SecretKey passed through EncryptByDESFromStringKey with the fixed string
		// key; Pay makes a new pair for each order.
		Brasaria_Statics.SecretKey = Brasaria_Statics.CreateSecretKey();
		Logs.i("info", "SecretKey created");

		Brasaria_Statics.SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(Brasaria_Statics.SecretKey, "brasaria^");
		Logs.i("info", "SecretDK created");

		// Each string is looked up by resource name through Brasaria_GetResId, so the host app
		// must define brasaria_success and the names below; Replenishments compares server answers
		// with BrasariaSuccess and BrasariaFail.
		Brasaria_Statics.BrasariaSuccess = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_success", "string"));
		Logs.i("info", "BrasariaSuccess == " + Brasaria_Statics.BrasariaSuccess);

		Brasaria_Statics.BrasariaFail = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_fail", "string"));
		Logs.i("info", "BrasariaFail == " + Brasaria_Statics.BrasariaFail);

		Brasaria_Statics.BrasariaOrder = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_ordersuccess", "string"));
		Logs.i("info", "BrasariaOrder == " + Brasaria_Statics.BrasariaOrder);

		Brasaria_Statics.UmSuccess = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_um_success", "string"));
		Logs.i("info", "UmSuccess == " + Brasaria_Statics.UmSuccess);

		Brasaria_Statics.UmFail = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_um_fail", "string"));
		Logs.i("info", "UmFail == " + Brasaria_Statics.UmFail);

		Brasaria_Statics.UmCancel = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_um_cancel", "string"));
		Logs.i("info", "UmCancel == " + Brasaria_Statics.UmCancel);

		// Brasaria URL
		URL = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_charging_url", "string"));
		Logs.i("info", "URL == " + URL);

		// Send Success SSID
		Brasaria_Statics.UpSsidSuccessData_Url = mcontext.getString(Brasaria_GetResId.GetId(
				mcontext, "brasaria_upssidsuccessdata_url", "string"));
		Logs.i("info", "UpSsidSuccessData_Url == " + Brasaria_Statics.UpSsidSuccessData_Url);

		GetDataUrl = mcontext.getString(Brasaria_GetResId.GetId(mcontext,
				"brasaria_getdata_url", "string"));
		Logs.i("info", "GetDataUrl == " + GetDataUrl);
	}

	/**
	 * Stops at once with a dialog when channel registration failed; otherwise shows a progress
	 * indicator, resets per-order state, builds the request address and hands it to
	 * Brasaria_PayThread with Type_Protocol.
	 */
	public static void Pay(Context mcontext, String pbid, String pbname,
			String gssid, int paytype, String guserid, String gzoneid,
			String gloginid, String groleid, String grolename, String grolelv,
			String gmd, String cdid) {

		if (!Is_RegisteSDK_OK) {
			Brasaria_Statics.ShowDialog(mcontext, "", "支付功能注册失败...","确定", null, 0);
			return;
		}

		Brasaria_Statics.StartProgress(mcontext, "", "准备中，请稍等...", false);
		// A null or empty cdid falls back to GetChId, so CdId is set before it is written into the
		// cd parameter.
		if ((cdid != null) && (!"".equals(cdid))) {
			Brasaria_Statics.CdId = cdid;
		} else {
			Brasaria_Statics.CdId = Brasaria_Statics.GetChId(mcontext);
		}

		// Counts each order attempt that gets past the registration check; Init resets it to zero.
		Brasaria_Statics.Charg_UI_Number++;
		Brasaria_Statics.Charg_Fail = false;
		Brasaria_Statics.PbId = pbid;
		Brasaria_Statics.PbName = pbname;
		Brasaria_Statics.Gssid = gssid;
		Brasaria_Statics.PayType = paytype;
		Brasaria_Statics.Gueserid = guserid;
		Brasaria_Statics.GzoneId = gzoneid;
		Brasaria_Statics.GloginId = gloginid;
		Brasaria_Statics.GroleId = groleid;
		Brasaria_Statics.GroleName = grolename;
		Brasaria_Statics.GroleLv = grolelv;
		Brasaria_Statics.Gmd = gmd;
		// Every availability flag and counter is cleared so that nothing from a previous order
		// carries into this one.
		Brasaria_Statics.MobileChargingNumber = 0;
		Brasaria_Statics.BankChargingNumber = 0;
		Brasaria_Statics.Has91Charging = false;
		Brasaria_Statics.HasAlipaySdkCharging = false;
		Brasaria_Statics.HasAlipayWapCharging = false;
		Brasaria_Statics.HasCardCharging = false;
		Brasaria_Statics.HasDlCharging = false;
		Brasaria_Statics.HasGylCharging = false;
		Brasaria_Statics.HasMobileCharging = false;
		Brasaria_Statics.HasUcCharging = false;
		Brasaria_Statics.HasUmCharging = false;
		Brasaria_Statics.HasCmccSDKCharging = false;
		Brasaria_Statics.HasMMCharging = false;
		Brasaria_Statics.HasCutcSDKCharging = false;
		Brasaria_Statics.HasCtcSDKCharging = false;
		Brasaria_Statics.HasCutcLinkCharging = false;
		Brasaria_Statics.IsGoBR = false;
		Brasaria_Statics.IsGo3G = false;
		Brasaria_Statics.IsGoBAIDU = false;
		Brasaria_Statics.IsDefaultSMS = false;
		Logs.i("info", "IsDefaultSMS == " + Brasaria_Statics.IsDefaultSMS);
		// A new SecretKey and SecretDK are made for each order, replacing those from GetInfo;
		// SecretDK goes out as the dk parameter.
		Brasaria_Statics.SecretKey = Brasaria_Statics.CreateSecretKey();
		Logs.i("info", "SecretKey created");
		Brasaria_Statics.SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(Brasaria_Statics.SecretKey, "brasaria^");
		Logs.i("info", "SecretDK created");

		Brasaria_Statics.ListenPhoneState_Network(mcontext);

		// Null fields become an empty value rather than the text null, and values are appended as
		// they are. Example: PdId 7, PbId 3 and CdId null give URL?pd=7&pb=3&cd=&gs=... ending in
		// &st=2.
		StringBuffer sb = new StringBuffer();
		sb.append(URL + "?");
		sb.append(Brasaria_Statics.PdId == null ? "pd=" : "pd=" + Brasaria_Statics.PdId);
		sb.append(Brasaria_Statics.PbId == null ? "&pb=" : "&pb=" + Brasaria_Statics.PbId);
		sb.append(Brasaria_Statics.CdId == null ? "&cd=" : "&cd=" + Brasaria_Statics.CdId);
		sb.append(Brasaria_Statics.Gssid == null ? "&gs=" : "&gs=" + Brasaria_Statics.Gssid);
		sb.append(Brasaria_Statics.Gueserid == null ? "&gu="
				: "&gu=" + Brasaria_Statics.Gueserid);
		sb.append(Brasaria_Statics.GzoneId == null ? "&sd=" : "&sd=" + Brasaria_Statics.GzoneId);
		sb.append(Brasaria_Statics.GloginId == null ? "&ld="
				: "&ld=" + Brasaria_Statics.GloginId);
		sb.append(Brasaria_Statics.GroleId == null ? "&rd=" : "&rd=" + Brasaria_Statics.GroleId);
		sb.append("&pt=" + Brasaria_Statics.PayType);
		sb.append(Brasaria_Statics.GroleName == null ? "&rn="
				: "&rn=" + Brasaria_Statics.GroleName);
		sb.append(Brasaria_Statics.Gversion == null ? "&gv=" : "&gv=" + Brasaria_Statics.Gversion);
		sb.append(Brasaria_Statics.SecretDK == null ? "&dk=" : "&dk=" + Brasaria_Statics.SecretDK);
		sb.append(Brasaria_Statics.GroleLv == null ? "&lv=" : "&lv=" + Brasaria_Statics.GroleLv);
		sb.append(Brasaria_Statics.Gmd == null ? "&md=" : "&md=" + Brasaria_Statics.Gmd);
		sb.append("&st=2");
		String protocol_main_url = sb.toString();
		Logs.i("info", "protocol_main_url == " + protocol_main_url);
		new Brasaria_PayThread(mcontext).Get_Protocol(protocol_main_url, Brasaria_PayThread.Type_Protocol, true);
	}

	/**
	 * Reads stored success records from SuccessDB and, when there are any, turns them into an
	 * ssidsuccessinfo XML document using the SsidSuccessInfo_DB_Field list, then sends it with
	 * Type_SendSuccess; nothing is sent when GetData or CreateXML returns null. It uses mContext,
	 * so it runs only after Init has set it.
	 */
	private static void SendSucData() {
		Brasaria_Charging_DB succesedb = Brasaria_Statics.SuccessDB();
		String successInfo[][] = succesedb.GetData(mContext);
		if (successInfo != null) {
			Brasaria_CreateXML cxml = new Brasaria_CreateXML();
			String successdata_xml = cxml.CreateXML("ssidsuccessinfo",
					Brasaria_Statics.SsidSuccessInfo_DB_Field, successInfo);
			Logs.i("info", "successdata_xml:\r\n" + successdata_xml);
			if (successdata_xml != null) {
				new Brasaria_PayThread(mContext).SendSsidSuccessData(Brasaria_PayThread.Type_SendSuccess,
						successdata_xml);
			}
		}
	}

	/**
	 * Stores the context and callback in statics that the Runnable reads, then runs it on a new
	 * thread, so the callback fires on that thread and not the caller's; two calls in quick
	 * succession share the same statics.
	 */
	public static void Replenishments(Context mcontext,
			Brasaria_ReplenishmentsResult mreplenishmentsresult) {
		mContext = mcontext;
		mReplenishmentsResult = mreplenishmentsresult;
		new Thread(Replenishments).start();
	}

	/**
	 * Callback codes: 0000 with the pbid of each confirmed record, 0001 when nothing was confirmed
	 * or no records exist, and 0002 when NetState is 0; an exception is only printed and no
	 * callback is made.
	 */
	private static Runnable Replenishments = new Runnable() {
		@Override
		public void run() {
			try {
				if (Brasaria_Statics.NetState != 0) {
					// cmwap access needs the operator's proxy
					String proxyip = Brasaria_Statics.ProxyIp();

					// Get SSID Resupply DataBase;
					Brasaria_Charging_DB cdb = Brasaria_Statics.ResupplyDB();
					// Each row holds ssid, pdid and pbid in columns 0, 1 and 2.
					String chargInfo[][] = cdb.GetData(mContext);
					if (chargInfo != null) {
						ArrayList<HashMap<String, String>> mSucInfo = new ArrayList<HashMap<String, String>>();
						Vector<String> ssid_answered = new Vector<String>();
						int res = 0;
						String queryres = null;
						// The query address and user id are values saved earlier under
						// record_synquery and record_u.
						String queryurl = Brasaria_Statics.GetDataPhone(mContext, "record_synquery");
						String userid = Brasaria_Statics.GetDataSD(mContext, "record_u",
								"brasaria^");
						String ssidRecord = null;
						String requesturl = null;
						for (int i = 0; i < chargInfo.length; i++) {
							ssidRecord = chargInfo[i][0];
							// Example: a query address q gives q?ud=U&ssid=S, while q?a=1 gives
							// q?a=1&ud=U&ssid=S.
							if (queryurl.contains("?")) {
								requesturl = queryurl + "&ud=" + userid + "&ssid="
										+ ssidRecord;
							} else {
								requesturl = queryurl + "?ud=" + userid + "&ssid="
										+ ssidRecord;
							}
							Brasaria_Go_Cmwap go_cmwap = new Brasaria_Go_Cmwap(
									proxyip);
							// The answer passes through the same routine and fixed string key as
							// SecretDK before it is compared with the resource strings.
							queryres = DK_CreateSecret
									.EncryptByDESFromStringKey(go_cmwap
											.Go_HttpConnect(requesturl, null,
													Brasaria_Statics.CdId, false),
											"brasaria^");
							// unknown answers leave the record for a later try
							res = 1;
							// Example: the success answer gives res 0, so the record is counted,
							// reported and deleted; the fail answer gives -1, counted and deleted
							// but not reported; anything else, null included, keeps res 1 and the
							// record stays for a later run.
							if (Brasaria_Statics.BrasariaSuccess.equals(queryres)) {
								res = 0;
							} else if (Brasaria_Statics.BrasariaFail.equals(queryres)) {
								res = -1;
							}
							if (res == 0) { // Success
								Brasaria_Statics.Charg_OK_Number++;
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("ssid", chargInfo[i][0]);
								map.put("pdid", chargInfo[i][1]);
								map.put("pbid", chargInfo[i][2]);
								mSucInfo.add(map);
								ssid_answered.add(ssidRecord);
							} else if (res == -1) { // Failed
								Brasaria_Statics.Charg_Fail_Number++;
								ssid_answered.add(ssidRecord);
							}
						}
						// Only successes go back to the caller, and only as pbid values; the ssid
						// and pdid stored in the map are not passed on.
						int mSucNum = mSucInfo.size();

						// back success data;
						if (mSucNum > 0) {
							String[] back_res = new String[mSucNum];
							for (int i = 0; i < mSucNum; i++) {
								back_res[i] = mSucInfo.get(i).get("pbid");
							}
							mReplenishmentsResult.ReplenishmentsInfo("0000",
									back_res);
							mSucInfo.clear();
						} else {
							mReplenishmentsResult.ReplenishmentsInfo("0001",
									null);
						}

						// Delete answered ssid;
						if (ssid_answered.size() > 0) {
							// Only answered ssids are deleted, and only after the callback, so
							// unanswered ones remain in ResupplyDB for the next call.
							String del_ssid[] = new String[ssid_answered.size()];
							ssid_answered.copyInto(del_ssid);
							if (del_ssid != null && del_ssid.length > 0) {
								Brasaria_Statics.DeleteSsidResupply(mContext,
										"ssid", del_ssid);
							}
							ssid_answered.clear();
						}
						// Ends the run after a processed batch; the else branch below covers a
						// database with no records.
						return;
					} else {
						mReplenishmentsResult.ReplenishmentsInfo("0001", null);
					}
				} else {
					mReplenishmentsResult.ReplenishmentsInfo("0002", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces URL for later Pay calls; GetInfo sets it again from resources on every Init, so a
	 * value set before Init is lost.
	 */
	public static void SetChargURL(String charg_url) {
		URL = charg_url;
	}

	/**
	 * Toggles output for all Logs calls, including those made by the channel and pay classes.
	 */
	public static void SetLogs(boolean is_logs) {
		Logs.isShowLog = is_logs;
	}

	/**
	 * Sends Action_Destroyed first, then unregisters the channel only when registration succeeded
	 * and a real channel type is set; no state in Brasaria_Statics is cleared.
	 */
	public static void DestroyedBrasariaPay() {
		Brasaria_Statics.SendIntentChannel(mContext, Action_Destroyed, null, null);
		if (Is_RegisteSDK_OK) {
			if (mChargType != 0 && mChargType != Type_GuanWang) {
				UnRegiste_Other(mContext, mChargType);
			}
		}
	}

	/**
	 * Lifecycle relays; each one does nothing until Init or Replenishments has set mContext.
	 */
	public static void onStartBrasariaPay() {
		if (mContext != null) {
			Brasaria_Statics.SendIntentChannel(mContext, Action_onStart, null, null);
		}
	}

	public static void onResumeBrasariaPay() {
		if (mContext != null) {
			Brasaria_Statics.SendIntentChannel(mContext, Action_onResume, null, null);
		}
	}

	public static void onPauseBrasariaPay() {
		if (mContext != null) {
			Brasaria_Statics.SendIntentChannel(mContext, Action_onPause, null, null);
		}
	}

	public static void onStopBrasariaPay() {
		if (mContext != null) {
			Brasaria_Statics.SendIntentChannel(mContext, Action_onStop, null, null);
		}
	}

	/**
	 * Last of the relays; like the others it forwards only the action code with no extras.
	 */
	public static void onRestartBrasariaPay() {
		if (mContext != null) {
			Brasaria_Statics.SendIntentChannel(mContext, Action_onRestart, null, null);
		}
	}
}
