/*
 * Receives a result code and an array of pbids.
 */
package brasaria.android.newpay;

public interface Brasaria_ReplenishmentsResult {
	void ReplenishmentsInfo(String code, String[] pbids);
}
