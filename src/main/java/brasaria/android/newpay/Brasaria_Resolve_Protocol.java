package brasaria.android.newpay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the charging server's answer to an order (JSON): ssid, synquery (the order-status
 * query URL), u (the user id) and item360 (the 360 pay fields).
 */
public class Brasaria_Resolve_Protocol {

	/** The 360 item of the current order. */
	public static Brasaria_360_Item m360_Item;

	/**
	 * Sets the order's SSID and item, keeps the order in SSID_Resupply and saves the query URL
	 * and user id for Replenishments. False, with nothing changed, when it is not an order.
	 */
	public static boolean Resolve(Context context, String protocol) {
		try {
			JSONObject json = new JSONObject(protocol);
			Brasaria_360_Item item = new Brasaria_360_Item(json.getJSONObject("item360"));
			String ssid = json.getString("ssid");
			String synquery = json.getString("synquery");
			String userid = json.getString("u");
			m360_Item = item;
			Brasaria_Statics.SSID = ssid;
			Brasaria_Statics.ResupplyDB().Insert(context,
					new String[] { ssid, Brasaria_Statics.PdId, Brasaria_Statics.PbId });
			Brasaria_Statics.SaveDataPhone(context, "record_synquery", synquery);
			Brasaria_Statics.SaveDataSD(context, "record_u", userid, "brasaria^");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static class Brasaria_360_Item {

		private static final String[] KEYS = { "product_id", "product_name", "price", "notify_url",
				"app_name", "role_name", "role_id", "qihoo_user_id" };
		private final String[] mValues = new String[KEYS.length];

		Brasaria_360_Item(JSONObject json) throws JSONException {
			for (int i = 0; i < KEYS.length; i++) {
				mValues[i] = json.getString(KEYS[i]);
			}
		}

		public String Get_360_PRODUCT_ID() {
			return mValues[0];
		}

		public String Get_360_PRODUCT_NAME() {
			return mValues[1];
		}

		/** In yuan. */
		public String Get_360_PRICE_OTHER() {
			return mValues[2];
		}

		public String Get_360_NOTIFY_URL() {
			return mValues[3];
		}

		public String Get_360_APP_NAME() {
			return mValues[4];
		}

		public String Get_360_ROLE_NAME() {
			return mValues[5];
		}

		public String Get_360_ROLE_ID() {
			return mValues[6];
		}

		public String Get_360_QIHOO_USER_ID() {
			return mValues[7];
		}
	}
}
