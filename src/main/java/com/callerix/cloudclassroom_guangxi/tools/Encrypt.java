/*
 * Saves user info DES-encrypted with its own key under user_info in the private "config"
 * preferences, through DesUtil. getUserInfo hands back the stored text still encrypted; pass it to
 * decrypt with the same key.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;

/**
 * 用户信息以 "CloudStudy" 为密钥加密保存
 */
public class Encrypt {

	private static final String KEY = "CloudStudy";

	public static void saveUserInfo(Context context, String user_info) throws Exception {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("user_info", DesUtil.encrypt(user_info, KEY)).commit();
	}

	/** 加密后的用户信息，未保存时为空 */
	public static String getUserInfo(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"user_info", "");
	}

	/**
	 * Takes the key first and the text second, the reverse of DesUtil.decrypt.
	 */
	public static String decrypt(String key, String text) throws Exception {
		return DesUtil.decrypt(text, key);
	}
}
