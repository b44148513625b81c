/*
 * Login outcome: uid, message and data on success; message on failure.
 */
package brasaria.android.newpay;

public interface Brasaria_LoginResult {
	void Brasaria_LoginSuccess(String uid, String msg, String data);

	void Brasaria_LoginFail(String msg);
}
