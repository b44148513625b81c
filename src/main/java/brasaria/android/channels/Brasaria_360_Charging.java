/*
 * Bridges a game to the channel SDK (the Matrix class) through an in-app broadcast with the action
 * "brasaria.android.action.SEND_CHANNEL", whose int extra "action" selects init, login, account
 * switch, pay, exit, user center or teardown. RegisterBroadcast must run first, because it stores
 * the Context and Activity that every later step reads. Each operation builds an Intent for
 * ContainerActivity and passes it to Matrix.invokeActivity with a callback. The callbacks report
 * back through the listeners held in Brasaria_Statics. For some game signs, a login also swaps the
 * authorization code for a user id and token on a background thread, and that token is later sent
 * with payments.
 */
package brasaria.android.channels;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.newpay.Brasaria_Resolve_Protocol;
import brasaria.android.newpay.Brasaria_StartPay;
import brasaria.android.newpay.Brasaria_Statics;
import brasaria.android.thread.Brasaria_Action_GetData;

import tools.android.logs.Logs;

/**
 * 360 渠道
 */
public class Brasaria_360_Charging {

	/**
	 * Set by RegisterBroadcast and cleared by Destroyed; Init and the exit callback read it.
	 */
	static Activity mActivity;

	/** GAME CONTEXT **/
	private static Context mContext;
	/** 渠道广播 **/
	private static BroadcastReceiver mBroadcastReceiver_other = new BroadcastReceiver() {

		// Routes on the "action" extra, which defaults to 0 when absent. A code that matches no
		// case is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("brasaria.android.action.SEND_CHANNEL")) {
				int action = intent.getIntExtra("action", 0);
				String gamesign = intent.getStringExtra("gamesign");
				switch (action) {
				case Brasaria_StartPay.Action_InitSDK:
					Logs.i("info", "Brasaria_StartPay.Action_InitSDK==360");
					Init();
					break;
				case Brasaria_StartPay.Action_Login:
					Logs.i("info", "Brasaria_StartPay.Action_Login==360");
					Login(gamesign);
					break;
				case Brasaria_StartPay.Action_Exit:
					Logs.i("info", "Brasaria_StartPay.Action_Exit==360");
					Exit();
					break;
				case Brasaria_StartPay.Action_Charging:
					Logs.i("info", "Brasaria_StartPay.Action_Charging==360");
					Pay();
					break;
				case Brasaria_StartPay.Action_Destroyed:
					Logs.i("info", "Brasaria_StartPay.Action_Destroyed==360");
					Destroyed();
					break;

				case Brasaria_StartPay.Action_SwitchAccount:
					Logs.i("info", "Brasaria_StartPay.Action_SwitchAccount==360");
					// The login callback reads GameSign to decide whether the code must be
					// exchanged on the server, so it is set before the switch flow starts, just as
					// Login does.
					GameSign = gamesign;
					SwitchAccount();
					break;

				case Brasaria_StartPay.Action_UserCenter:
					Logs.i("info", "Brasaria_StartPay.Action_UserCenter==360");

					UserCenter();

					break;
				}
			}
		}
	};

	/**
	 * 注册 360 渠道广播
	 * 
	 * @param context
	 * @param act
	 */
	public static void RegisterBroadcast(Context context, Activity act) {
		// Every other method reads mContext, so any broadcast handled before this call has nothing
		// to act on.
		mContext = context;

		mActivity = act;

		IntentFilter intfil = new IntentFilter();
		intfil.addAction("brasaria.android.action.SEND_CHANNEL");

		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
		context.registerReceiver(mBroadcastReceiver_other, intfil, Context.RECEIVER_NOT_EXPORTED);

		Logs.i("info", "360 RegisterBroadcast is ok");
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException if RegisterBroadcast was not called
	 * first.
	 */
	public static void UnRegisterBroadcast(Context context) {
		context.unregisterReceiver(mBroadcastReceiver_other);

		Logs.i("info", "360 UnRegisterBroadcast is ok");
	}

	/**
	 * Filled either by SetToken or by the server response in run_360, then put into the pay
	 * Intent.
	 */
	private static String Access_Token = null;
	private static final String RESPONSE_TYPE_CODE = "code";
	private static String AuthorizationCode = null;
	/**
	 * Reports InitSuccess whatever data the SDK returns, because onFinished never inspects it.
	 */
	private static void Init() {
		boolean isLandScape = IsLANDSCAPE();
		Matrix.init(mActivity, isLandScape, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				Logs.i("info", "360 init data == " + data);
				Brasaria_Statics.mInitResult.InitSuccess();
			}
		});
	}

	/**
	 * Shared by Login and SwitchAccount. It needs errno 0 and a data.code value; any other reply,
	 * a null string or unparsable JSON ends in Brasaria_LoginFail.
	 */
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Logs.i("info", "mLoginCallback, data == " + data);
			if (data != null) {
				try {
					JSONObject jcode = new JSONObject(data);
					int errno = jcode.getInt("errno");
					if (errno == 0) {
						AuthorizationCode = jcode.getJSONObject("data").getString("code");
						if (AuthorizationCode != null) {
							// toy 和 stoneage 需先到服务端换取 token
							if (GameSign.equals("toy") || GameSign.equals("stoneage")) {
								// The progress dialog starts here and is stopped in run_360 once
								// the request returns.
								Brasaria_Statics.StartProgress(mContext, "", "登陆验证中...",
										false);
								// Type must be set before the thread starts, because run_360
								// switches on it.
								Type = Type_GetToken;
								new Thread(run_360).start();
							} else {
								// Other games get no user id here: the code is handed on as
								// {"AuthorizationCode": code}, for the caller to verify itself.
								JSONObject createjson = new JSONObject();
								createjson.put("AuthorizationCode", AuthorizationCode);
								Brasaria_Statics.mLoginResult.Brasaria_LoginSuccess(null, "登陆成功",
										createjson.toString());
							}
						} else {
							Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登陆失败");
						}
					} else {
						Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登陆失败");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登陆失败");
				}
			} else {
				Brasaria_Statics.mLoginResult.Brasaria_LoginFail("登陆失败");
			}
		}
	};
	/**
	 * The game sign from the last Login or SwitchAccount broadcast.
	 */
	private static String GameSign = null;

	/**
	 * 登录
	 */
	private static void Login(String gamesign) {
		GameSign = gamesign;
		Intent intent = getLoginIntent(IsLANDSCAPE(), true);
		// 调用接口开启登录流程
		Matrix.invokeActivity(mContext, intent, mLoginCallback);
	}

	/**
	 * 360 切换帐号
	 */
	private static void SwitchAccount() {
		Intent intent = getSwitchAccountIntent(IsLANDSCAPE(), true);
		// 调用接口开启切换帐号流程
		Matrix.invokeActivity(mContext, intent, mLoginCallback);
	}

	/**
	 * 360支付
	 */
	private static void Pay() {
		// The pay Intent reads Access_Token and the current m360_Item, so both must be set before
		// a Charging broadcast.
		Intent intent = getPayIntent(IsLANDSCAPE());
		Matrix.invokeActivity(mContext, intent, mPayCallback);
	}

	/**
	 * 申请退出
	 */
	private static void Exit() {
		Intent intent = getQuitIntent(IsLANDSCAPE());
		Matrix.invokeActivity(mContext, intent, mQuitCallback);
	}

	/**
	 * 跳转到360论坛
	 */
	private static void UserCenter() {
		Intent intent = getBBSIntent(IsLANDSCAPE());
		// No callback is given, so nothing is reported back when the forum screen closes.
		Matrix.invokeActivity(mContext, intent, null);
	}

	/**
	 * 论坛功能
	 * 
	 * @param path
	 *            截图本地路径
	 */
	public static void BBSPost(String path) {
		Intent intent = getBBSPostIntent(IsLANDSCAPE(), path);
		Matrix.invokeActivity(mContext, intent, null);
	}

	/**
	 * 360支付返回输出
	 */
	private static IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		// Parses error_code and error_msg. Code 0 sends result 17 with the SDK message. Codes -1,
		// 1 and 2 send 18 with that message. Any other code sends 18 with a generic unknown-result
		// text.
		@Override
		public void onFinished(String data) {
			Logs.i("info", "mPayCallback, data == " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errorCode = jsonRes.getInt("error_code");
				String errorMsg = jsonRes.getString("error_msg");
				Logs.i("info", "360 mPayCallback, errorCode == " + errorCode
						+ ", errorMsg == " + errorMsg);
				switch (errorCode) {
				case 0:
					// 支付成功
					Brasaria_Statics.SendIntent(mContext, 17,
							new String[] { "msg" }, new String[] { errorMsg });
					break;

				case -1:
					Brasaria_Statics.SendIntent(mContext, 18,
							new String[] { "msg" }, new String[] { errorMsg });
					break;
				case 1:
					Brasaria_Statics.SendIntent(mContext, 18,
							new String[] { "msg" }, new String[] { errorMsg });
					break;
				case 2:
					Brasaria_Statics.SendIntent(mContext, 18,
							new String[] { "msg" }, new String[] { errorMsg });
					break;
				default:
					Brasaria_Statics.SendIntent(mContext, 18,
							new String[] { "msg" }, new String[] { "支付结果未知..." });
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.SendIntent(mContext, 18, new String[] {
						"msg", }, new String[] { "获取支付结果失败..." });

			}
		}
	};

	/**
	 * Calls Brasaria_Exit 100 ms after the SDK exit screen finishes. It is skipped if the Activity
	 * is already finishing or no exit listener is set.
	 */
	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Logs.i("info", "mQuitCallback, data is " + data);
			// new Handler() binds to the Looper of the thread running the callback, and it throws
			// if that thread has none.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mActivity
							.isFinishing())
						if (null != Brasaria_Statics.mExitResult)
							Brasaria_Statics.mExitResult
									.Brasaria_Exit();
				}
			}, 100);

		}
	};

	/**
	 * 生成登陆 Intent
	 * 
	 * @param isLandScape
	 * @param isBgTransparent
	 */
	private static Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);// code
		// The bundles built by these get*Intent methods share screen_orientation and differ mainly
		// in function_code.
		bundle.putInt("function_code", 1);

		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成切换帐号 Intent
	 * 
	 * @param isLandScape
	 * @param isBgTransparent
	 */
	private static Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);// code
		bundle.putInt("function_code", 14);// 切换账号

		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成360支付 Intent
	 * 
	 * @param isLandScape
	 */
	private static Intent getPayIntent(boolean isLandScape) {

		// Every value except access_token, rate and app_order_id comes from m360_Item. amount is
		// the price string times 100, rounded with Math.round: "6" gives "600" and "9.9" gives
		// "990". A price that is not numeric throws NumberFormatException before the Intent is
		// built.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", Access_Token);
		bundle.putString("qihoo_user_id", Brasaria_Resolve_Protocol.m360_Item.Get_360_QIHOO_USER_ID());
		// amount的单位为分
		bundle.putString("amount", String.valueOf(Math.round(Float.parseFloat(Brasaria_Resolve_Protocol.m360_Item.Get_360_PRICE_OTHER())*100)));
		bundle.putString("rate", "1");
		bundle.putString("product_name", Brasaria_Resolve_Protocol.m360_Item.Get_360_PRODUCT_NAME());
		bundle.putString("product_id", Brasaria_Resolve_Protocol.m360_Item.Get_360_PRODUCT_ID());
		bundle.putString("notify_uri", Brasaria_Resolve_Protocol.m360_Item.Get_360_NOTIFY_URL());
		bundle.putString("app_name", Brasaria_Resolve_Protocol.m360_Item.Get_360_APP_NAME());
		bundle.putString("app_user_name", Brasaria_Resolve_Protocol.m360_Item.Get_360_ROLE_NAME());
		bundle.putString("app_user_id", Brasaria_Resolve_Protocol.m360_Item.Get_360_ROLE_ID());
        bundle.putString("app_ext_1", "");
        bundle.putString("app_ext_2", "");
		// The order id sent to the SDK is the shared SSID held in Brasaria_Statics.
		bundle.putString("app_order_id", Brasaria_Statics.SSID);
		bundle.putInt("function_code", 2);

		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成360退出 Intent
	 * 
	 * @param isLandScape
	 */
	private static Intent getQuitIntent(boolean isLandScape) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 9);// 退出
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成跳转论坛Intent
	 * 
	 * @param isLandScape
	 */
	private static Intent getBBSIntent(boolean isLandScape) {

		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 8);// 论坛
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 生成论坛发帖Intent
	 * 
	 * @param isLandScape
	 * @param path
	 *            截屏路径
	 */
	private static Intent getBBSPostIntent(boolean isLandScape, String path) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 23);// 跳转论坛
		bundle.putString("snap_path", path);// 截屏路径
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Lets outside code supply the token used by later payments, replacing any value from run_360.
	 */
	public static void SetToken(String token) {
		Access_Token = token;
	}

	/**
	 * After this, mContext and mActivity are null, so any other operation needs RegisterBroadcast
	 * again.
	 */
	private static void Destroyed() {
		Matrix.destroy(mContext);
		mContext = null;
		mActivity = null;
	}

	/**
	 * 判断屏幕横竖
	 */
	private static boolean IsLANDSCAPE() {
		// Any orientation other than portrait, including undefined, counts as landscape.
		boolean islandscape = false;
		Configuration cf = mContext.getResources().getConfiguration();
		// 获取屏幕的显示方向
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandscape = true;
			Logs.i("info", "IsLANDSCAPE is true");
		} else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandscape = false;
			Logs.i("info", "IsLANDSCAPE is false");
		} else {
			islandscape = true;
			Logs.i("info", "IsLANDSCAPE is true");
		}
		return islandscape;
	}

	/** 任务类型 **/
	private static int Type = 0;
	/** 任务类型枚举 **/
	private static final int Type_GetToken = 1;
	/** 登陆验证线程 **/
	private static Runnable run_360 = new Runnable() {

		// Runs on a thread started by mLoginCallback. Only Type_GetToken does work; any other Type
		// returns at once.
		@Override
		public void run() {

			switch (Type) {
			case Type_GetToken:
				boolean isnetenable = false;
				// NetState 0 is passed on as "network disabled"; any other value as enabled.
				if (Brasaria_Statics.NetState == 0) {
					isnetenable = false;
				} else {
					isnetenable = true;
				}
				String proxy = Brasaria_Statics.ProxyIp();

				// The query carries the SDK authorization code and the game sign so the server can
				// exchange them for a user id and token.
				String url = "http://channel.sample-host.example:8080/channelaccess/qihu360Logon?o_version="
						+ "1.0&detail=1&o_type=" + "json&"
						+ "code=" + AuthorizationCode + "&"
						+ "game=" + GameSign;

				Brasaria_Action_GetData gettoken = new Brasaria_Action_GetData();
				String res = gettoken.GetData(url, proxy, isnetenable);
				// The dialog is closed before the response is examined, so it closes on success
				// and on failure alike.
				Brasaria_Statics.StopProgress();
				// 返回数据
				if (res != null && !"".equals(res)) {
					try {
						JSONObject json = new JSONObject(res);
						String uid = json.getString("id");
						Access_Token = json.getString("token");
						// Success needs hret "0" and neither id nor token equal to "-1". A null or
						// empty response, or one missing any of these keys, reports a failed login
						// check.
						if (json.getString("hret").equals("0") && !"-1".equals(uid) && !"-1".equals(Access_Token)) {
							// 返回成功
							Brasaria_Statics.mLoginResult.Brasaria_LoginSuccess(uid, "登陆成功",null);
						} else {
							Brasaria_Statics.mLoginResult.Brasaria_LoginFail("校验登陆失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Brasaria_Statics.mLoginResult.Brasaria_LoginFail("校验登陆失败");
					}
				} else {// 返回错误
					Brasaria_Statics.mLoginResult.Brasaria_LoginFail("校验登陆失败");
					
				}

				break;

			default:
				break;
			}
		}
	};
}
