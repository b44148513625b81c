package brasaria.android.thread;

import brasaria.android.https.Brasaria_Go_Cmwap;

public class Brasaria_Action_GetData {

	/** A GET giving the body, or null when there is no network or no 200 answer. */
	public String GetData(String url, String proxy, boolean isnetenable) {
		if (!isnetenable) {
			return null;
		}
		return new Brasaria_Go_Cmwap(proxy).Go_HttpConnect(url, null, null, false);
	}
}
