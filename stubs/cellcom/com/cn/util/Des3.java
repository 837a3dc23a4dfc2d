/*
 * Stand-in for the maker's cellcom.com.cn.util.Des3 (that framework is not served by any
 * registry here): DESede text coding as the app's server uses it, Base64 of DESede/ECB/PKCS5
 * with a 24-byte key taken from the key string (its UTF-8 bytes, repeated to 24 bytes).
 */
package cellcom.com.cn.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {

	public static String decode(String encryptText, String key) throws Exception {
		byte[] data = Base64.getMimeDecoder().decode(encryptText.trim());
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
	}

	/** The server stand-in's side of the same coding. */
	public static String encode(String plainText, String key) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] given = key.getBytes(StandardCharsets.UTF_8);
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = given[i % given.length];
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}
}
