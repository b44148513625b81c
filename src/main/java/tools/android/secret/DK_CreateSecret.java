package tools.android.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) keyed by the first eight bytes of a string, as Base64 text.
 */
public class DK_CreateSecret {

	/** Gives null for null data or a key shorter than eight bytes. */
	public static String EncryptByDESFromStringKey(String data, String key) {
		try {
			byte[] out = Cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The inverse of EncryptByDESFromStringKey; null when the text does not decrypt. */
	public static String DecryptByDESFromStringKey(String data, String key) {
		try {
			byte[] out = Cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher Cipher(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
