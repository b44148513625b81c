package brasaria.android.newpay;

/** Stored by LoginCancel; no channel here calls it back. */
public interface Brasaria_LoginCancel {
}
