/*
 * Answers connectivity questions through ConnectivityManager and hands out an xUtils HttpUtils for
 * requests. getInstance builds a new object on each call, so every caller gets its own HttpUtils.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络状态与网络请求
 */
public class NetWorkUtil {

	private final Context context;
	private final HttpUtils http = new HttpUtils();

	private NetWorkUtil(Context context) {
		// Holding the application context keeps this helper from pinning an activity in memory.
		this.context = context.getApplicationContext();
	}

	public static NetWorkUtil getInstance(Context context) {
		return new NetWorkUtil(context);
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** 1 wifi，2 移动网络，0 无网络 */
	public int isMPNetwork() {
		if (!isNetworkAvailable()) {
			return 0;
		}
		int type = activeNetwork().getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any other connected type, such as one that is neither Wi-Fi nor mobile, also gives 0,
		// the same result as no network.
		return type == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
	}

	public HttpUtils getHttp() {
		return http;
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
