/*
 * Connects the game to the Brasaria_StartPay SDK for payment, login, user centre and exit.
 * onCreate starts the SDK and creates payHandler, so it must run before any static Pay call. Pay
 * runs on any thread: it stores the token and posts a PAY message, and doPay then starts the SDK
 * payment on the handler's thread. The paying flag lets only one payment run at a time, and each
 * charge callback clears it. Login passes the AuthorizationCode from the SDK's JSON to the native
 * sdk.sendSessionId.
 */
package com.quavarel.shengjiang.hd.c360;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.quarolix.poem;

import brasaria.android.channels.Brasaria_360_Charging;
import brasaria.android.newpay.Brasaria_ChargingResult;
import brasaria.android.newpay.Brasaria_ExitResult;
import brasaria.android.newpay.Brasaria_InitResult;
import brasaria.android.newpay.Brasaria_LoginResult;
import brasaria.android.newpay.Brasaria_StartPay;

import tools.android.logs.Logs;

/**
 * 调用ourpalm_pay sdk，处理支付、个人中心、登录等功能
 * 
 * */
public class MainActivity extends poem {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each of the three charge callbacks resets paying, which lets the next doPay go through.
		Brasaria_StartPay.Init(this, this, Brasaria_StartPay.Type_360Charging, "2718", Integer.toString(this.getVersionCode()), new Brasaria_ChargingResult() {

			
			
			@Override
			public void Brasaria_ChargSuccess(String ssid, String pbid) {
				Logs.i("info", "Brasaria_ChargSuccess,ssid == " + ssid +",pbid == " +pbid);
				paying = false;
			}

			@Override
			public void Brasaria_ChargFail(String ssid, String pbid) {
				Logs.i("info", "Brasaria_ChargFail,ssid == " + ssid +",pbid == " +pbid);
				paying = false;
			}

			@Override
			public void Brasaria_OrderSuccess(String ssid, String pbid) {
				Logs.i("info", "Brasaria_OrderSuccess,ssid == " + ssid +",pbid == " +pbid);
				paying = false;
			}
			
		},new Brasaria_InitResult(){

			@Override
			public void InitFail() {
				
			}

			@Override
			public void InitSuccess() {
				
			}});

		// Created inside onCreate, so it is bound to the main Looper, and a new instance replaces
		// the static handler.
		payHandler = new Handler(){
			
			//处理消息队列的方法
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case PAY:
					doPay(msg.getData());break;
				default:
					break;
				}
			}//end handleMessage()
		};
	}

	/**
	 * 当下用户点击退出按钮，弹出退出确认窗口
	 * */
	@Override
	public void doQuitConfirm() {
		Brasaria_StartPay.Exit(new Brasaria_ExitResult() {
			
			@Override
			public void Brasaria_Exit() {
				Logs.i("info", "Brasaria_Exit...");
				// finish happens only from this SDK callback. If the SDK never calls back, the
				// activity stays open.
				finish();
			}
		});
	}

	/**
	 * 结束时同样弹出退出确认窗口
	 * */
	@Override
	public void doFinish() {
		doQuitConfirm();
	}
	
	/**
	 * If no charge callback ever arrives, this stays true and every later payment request is
	 * dropped.
	 */
	private boolean paying = false;

	/**
	 * 实际支付
	 * */
	public void doPay(Bundle data) {
		// A request made while a payment is still pending is dropped, not queued.
		if(paying == false){
			paying = true;
			Brasaria_StartPay.Pay(app, data.getString("pbId"), "道具", data.getString("serialNo"), Brasaria_StartPay.PayType_Asynchronous, data.getString("loginId"), 
					data.getString("worldId"), data.getString("loginId"), data.getString("roleId"), 
					data.getString("roleName"), data.getString("roleLv"), data.getString("uid"), data.getString("chanId"));
		}
	}


	public static void Pay(String serialNo, String uid, String loginId, String worldId, String roleId, String roleName,
			String roleLv, String pbId, String chanId, String accessToken) {

		// The token is stored at once, even when doPay later drops the request.
		Brasaria_360_Charging.SetToken(accessToken);

		Message msg = new Message();
		msg.what = PAY;
		// These keys must match the ones read in doPay. A missing key reads back as null.
		Bundle data = msg.getData();
		data.putString("pbId", pbId);
		data.putString("serialNo", serialNo);
		data.putString("uid", uid);
		data.putString("loginId", loginId);
		data.putString("worldId", worldId);
		data.putString("roleId", roleId);
		data.putString("roleName", roleName);
		data.putString("roleLv", roleLv);
		data.putString("chanId", chanId);

		payHandler.sendMessage(msg);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * The only message code that payHandler acts on.
	 */
	private static final int PAY = 1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		Brasaria_StartPay.DestroyedBrasariaPay();
	}
	/**
	 * 显示个人中心
	 * */
	@Override
	public void doEnterPlatform() {
		Brasaria_StartPay.GoUserCenter(null);
	}

	
	/**
	 * 登录
	 * 向SDK发出登录请求
	 * */
	@Override
	public void doShowLogin(){
		Brasaria_StartPay.Login("shengjiang", new Brasaria_LoginResult() {
			
			@Override
			public void Brasaria_LoginSuccess(String uid, String msg, String data) {
				
				Log.i("info", "login success "+data);
				
				String token = "";
				try {
					// Malformed data, or a missing AuthorizationCode, throws JSONException and
					// returns before sendSessionId.
					JSONObject json =new JSONObject(data);  
					token = json.getString("AuthorizationCode");
					
					if(token == null){
						return;
					}
					
				} catch (JSONException e) {
					Logs.i("info", "invalid json "+data);
					return;
				}
				// Hands the token to native code with an empty extra string.
				sdk.sendSessionId(token,"");
			}
			
			@Override
			public void Brasaria_LoginFail(String msg) {
				Logs.i("info", "login fail");
			}
		});
	}
	
	protected static Handler payHandler;
}
