package brasaria.android.newpay;

/** Stored by GoUserCenter; no channel here calls it back. */
public interface Brasaria_UserCenterBackResult {
}
