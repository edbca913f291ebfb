/*
 * Starts the portal on the port named by the portal.port system property, or 0 when that property
 * is unset. It then opens the login screen with Wi-Fi on and prints the portal's port and the
 * screen's view tree. Each text view, and each view with an app resource id, gets one line,
 * indented two spaces per level of depth.
 */
package com.callerix.cloudclassroom_guangxi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The README's start command: the portal stand-in starts, then the launcher activity is launched
 * under Robolectric with MyApplication, and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PortalServer portal = PortalServer.start(Integer.getInteger("portal.port", 0));
		AppTest.network(android.net.ConnectivityManager.TYPE_WIFI);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("portal stand-in on 127.0.0.1:" + portal.getPort());
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Only ids whose top byte is 0x7f, the app's own resource package, are turned into entry
		// names; other ids print with no name. A view with neither text nor such an id prints
		// nothing, but its children are still visited.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			System.out.println(indent + id + ": \"" + tv.getText() + "\""
					+ (tv.getHint() != null ? " (hint \"" + tv.getHint() + "\")" : ""));
		} else if (!id.isEmpty()) {
			System.out.println(indent + id + " (" + view.getClass().getSimpleName() + ")");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
