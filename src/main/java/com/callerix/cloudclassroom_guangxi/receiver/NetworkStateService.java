/*
 * Ties a ConnectionChangeReceiver to this service's lifetime: it is registered for connectivity
 * changes in onCreate and unregistered in onDestroy. onBind returns null, so the service is
 * started and cannot be bound.
 */
package com.callerix.cloudclassroom_guangxi.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 在主页运行期间监听网络变化
 */
public class NetworkStateService extends Service {

	private ConnectionChangeReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ConnectionChangeReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
