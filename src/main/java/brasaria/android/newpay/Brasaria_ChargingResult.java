/*
 * Receives each pay's outcome, with the order's ssid and pbid.
 */
package brasaria.android.newpay;

public interface Brasaria_ChargingResult {
	void Brasaria_ChargSuccess(String ssid, String pbid);

	void Brasaria_ChargFail(String ssid, String pbid);

	void Brasaria_OrderSuccess(String ssid, String pbid);
}
