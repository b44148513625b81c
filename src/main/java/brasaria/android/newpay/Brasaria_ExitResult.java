/*
 * Callback with no arguments, stored in Brasaria_Statics.mExitResult.
 */
package brasaria.android.newpay;

public interface Brasaria_ExitResult {
	void Brasaria_Exit();
}
