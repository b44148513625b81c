package brasaria.android.newpay;

import android.content.Context;

import brasaria.android.https.Brasaria_Go_Cmwap;

/**
 * The charging server's requests, each on a thread of its own.
 */
public class Brasaria_PayThread implements Runnable {

	static final int Type_Protocol = 1;
	static final int Type_SendSuccess = 13;

	private final Context mContext;
	private int mType;
	private String mUrl;
	private String mData;
	private boolean mCharging;

	public Brasaria_PayThread(Context context) {
		mContext = context;
	}

	/**
	 * Asks the charging server for the order at url. When isCharging, an order goes on to the
	 * channel's pay; no order ends the pay as failed.
	 */
	public void Get_Protocol(String url, int type, boolean isCharging) {
		mUrl = url;
		mType = type;
		mCharging = isCharging;
		new Thread(this).start();
	}

	/** Posts the paid orders' XML; the rows that the server accepts are deleted. */
	public void SendSsidSuccessData(int type, String xml) {
		mUrl = Brasaria_Statics.UpSsidSuccessData_Url;
		mData = xml;
		mType = type;
		new Thread(this).start();
	}

	@Override
	public void run() {
		String res = new Brasaria_Go_Cmwap(Brasaria_Statics.ProxyIp()).Go_HttpConnect(mUrl, mData,
				Brasaria_Statics.CdId, mData != null);
		switch (mType) {
		case Type_Protocol:
			Brasaria_Statics.StopProgress();
			if (res != null && Brasaria_Resolve_Protocol.Resolve(mContext, res)) {
				if (mCharging) {
					Brasaria_Statics.SendIntentChannel(mContext, Brasaria_StartPay.Action_Charging,
							null, null);
				}
			} else {
				Brasaria_Statics.SSID = null;
				Brasaria_Statics.SendIntent(mContext, 18, new String[] { "msg" },
						new String[] { "获取订单失败..." });
			}
			break;
		case Type_SendSuccess:
			// the answer lists the accepted ssids, comma separated
			if (res != null) {
				Brasaria_Statics.SuccessDB().Delete(mContext, "ssid", res.split(","));
			}
			break;
		}
	}
}
