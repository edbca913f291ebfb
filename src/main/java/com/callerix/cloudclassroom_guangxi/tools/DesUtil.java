/*
 * Runs DES in ECB mode with PKCS5 padding and carries ciphertext as Base64 without line wraps. The
 * one-argument methods use the class key. The two-argument ones need a key whose UTF-8 form is at
 * least 8 bytes, of which DESKeySpec uses only the first 8.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，密文为Base64；登录接口的密码以此加密传送
 */
public class DesUtil {

	private static final String KEY = "callerix";

	public static String encrypt(String data) throws Exception {
		return encrypt(data, KEY);
	}

	public static String decrypt(String data) throws Exception {
		return decrypt(data, KEY);
	}

	public static String encrypt(String data, String key) throws Exception {
		// Text is encoded as UTF-8 here and decoded the same way in decrypt, so a round trip gives
		// back the original string.
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(bytes, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		// Each call builds a new Cipher, so no cipher state is shared between calls.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
