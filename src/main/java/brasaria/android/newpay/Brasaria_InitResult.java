/*
 * Reports only whether initialization succeeded or failed.
 */
package brasaria.android.newpay;

public interface Brasaria_InitResult {
	void InitFail();

	void InitSuccess();
}
