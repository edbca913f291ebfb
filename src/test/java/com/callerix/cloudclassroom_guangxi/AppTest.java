package com.callerix.cloudclassroom_guangxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.tools.DesUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** What the app's tests share: the portal stand-in, the network, waiting, a saved login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static PortalServer portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		if (portal == null) {
			portal = PortalServer.start(0);
		}
	}

	/** Lets the requests a test started answer within it, not in the next one. */
	@After
	public void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A connected network of the type, or none for -1. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("waited for " + what, condition.getAsBoolean());
	}

	/** The state a login leaves. */
	static void loggedIn(String username, String password, String userId) throws Exception {
		config().edit().putString("username", username)
				.putString("password", DesUtil.encrypt(password)).putString("user_id", userId)
				.commit();
	}

	/** Wi-Fi and zhangsan logged in; the app's database. */
	static DBHelper signedIn() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		loggedIn("zhangsan", "123456", "1001");
		return new DBHelper(RuntimeEnvironment.getApplication());
	}

	static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}
}
