/*
 * Checks the main screen against the local portal: the course sync that fills the database, the
 * five tabs and their lists, and the status check that sends a disabled user back to login. It
 * also covers stopping the network service and downloads on back, push tags built from the user's
 * courses, and offline start-up. openMain is shared with the download and study tests as the way
 * to reach a main screen whose sync has finished.
 */
package com.callerix.cloudclassroom_guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.receiver.NetworkStateService;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.ui.LoginActivity;
import com.callerix.cloudclassroom_guangxi.ui.MainActivity;
import com.callerix.cloudclassroom_guangxi.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.MyTestFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.RecommendFragment;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import portal.PortalServer;

public class MainTest extends AppTest {

	private DBHelper db;

	/**
	 * Builds and resumes MainActivity, then waits until the sync has stored two courses and two
	 * scos for user course 11. Callers can then read the learning-centre lists straight away.
	 */
	static MainActivity openMain(DBHelper db) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("course sync", () -> db.getCourses().size() == 2 && db.getScorms(11).size() == 2);
		return main;
	}

	@Before
	public void setUp() throws Exception {
		db = signedIn();
	}

	/**
	 * Waits for the fragment's list adapter, which may not be set yet when the tab is first shown,
	 * then returns each item's toString in adapter order.
	 */
	private static List<String> rows(Fragment fragment) throws Exception {
		ListView list = fragment.getView().findViewById(R.id.listview);
		waitFor("rows", () -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = adapter.getItem(i).toString();
		}
		return Arrays.asList(rows);
	}

	@Test
	public void tabsShowTheirFragmentsWithThePortalsLists() throws Exception {
		MainActivity main = openMain(db);
		FragmentTabHost tabs = main.findViewById(R.id.tabhost);
		int[] titles = { R.string.fm_recommend, R.string.fm_category, R.string.fm_learn_center,
				R.string.fm_class, R.string.fm_test };
		int[] icons = { R.drawable.menu1, R.drawable.menu2, R.drawable.menu3, R.drawable.menu4,
				R.drawable.menu5 };
		Class<?>[] fragments = { RecommendFragment.class, CategoryFragment.class,
				LearnCenterFragment.class, MyClassFragment.class, MyTestFragment.class };
		Fragment[] shown = new Fragment[5];
		// Tabs are walked from last to first, so the loop ends with tab 0 selected, as the assert
		// after it checks. For each tab the icon is checked, and the background must give a
		// different colour when selected than when not. Pending transactions are run so the tab's
		// fragment can be found by its tag.
		for (int i = 4; i >= 0; i--) {
			View indicator = shadowOf(shadowOf(tabs).getSpecByTag(main.getString(titles[i])))
					.getIndicatorAsView();
			ImageView icon = indicator.findViewById(R.id.iv_icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			Drawable background = indicator.getBackground();
			background.setState(new int[] { android.R.attr.state_selected });
			int chosen = ((ColorDrawable) background.getCurrent()).getColor();
			background.setState(new int[0]);
			assertNotEquals(chosen, ((ColorDrawable) background.getCurrent()).getColor());
			tabs.setCurrentTab(i);
			main.getSupportFragmentManager().executePendingTransactions();
			shown[i] = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
			assertEquals(fragments[i], shown[i].getClass());
		}
		assertEquals(main.getString(R.string.fm_recommend), tabs.getCurrentTabTag());
		// The recommend, category, class and test lists come from the portal's answers. The
		// learning centre shows two courses, the first with two scos.
		assertEquals(Arrays.asList("新时代党的理论概论", "数字政府建设"), rows(shown[0]));
		tabs.setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Arrays.asList("理论学习", "法律法规", "信息化"), rows(shown[1]));
		tabs.setCurrentTab(3);
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Arrays.asList("2026年春季处级干部进修班", "依法行政专题班"), rows(shown[3]));
		tabs.setCurrentTab(4);
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Arrays.asList("新思想概论结业考试  92分", "行政法基础测验  85分"), rows(shown[4]));
		tabs.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		ExpandableListView courses = shown[2].getView().findViewById(R.id.elv_course);
		assertEquals(2, courses.getExpandableListAdapter().getGroupCount());
		assertEquals(2, courses.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void courseSyncLogsInAgainAndStoresCoursesWithScos() throws Exception {
		// With the stored user info removed, the sync must still run. The login reply is saved to
		// login.json with status 1, courses and scos reach the database, and user_info is written
		// back.
		config().edit().remove("user_info").commit();
		openMain(db);
		assertEquals("新时代党的理论概论", db.getCourses().get(0).getCourse_name());
		assertEquals("sco2/index.html", db.getScorms(11).get(1).getSco_url());
		assertEquals("第一讲 行政法概述", db.getScorms(12).get(0).getSco_name());
		assertTrue(FileUtil.ReadTxtFile(MyApplication.getUserJsonDir() + "/login.json")
				.contains("\"status\":1"));
		waitFor("user info", () -> !config().getString("user_info", "").isEmpty());
	}

	@Test
	public void disabledUserIsSentBackToLogin() throws Exception {
		loggedIn("lisi", "abc123", "1002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// The portal's private HttpServer is reached by reflection so the status path answers with
		// an HTML page under HTTP 200 instead of status data. The finally block removes that
		// context again.
		Field field = PortalServer.class.getDeclaredField("server");
		field.setAccessible(true);
		HttpServer server = (HttpServer) field.get(portal);
		AtomicBoolean asked = new AtomicBoolean();
		server.createContext("/tm/device/user_status.do", ex -> {
			byte[] page = "<html><body>500 Internal Server Error</body></html>".getBytes();
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
			asked.set(true);
		});
		try {
			MainActivity open = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor("status asked", asked::get);
			// A short sleep and a looper idle give the app time to act on the reply. The disabled
			// user's main screen must then stay open.
			Thread.sleep(300);
			shadowOf(open.getMainLooper()).idle();
			assertFalse(open.isFinishing());
		} finally {
			server.removeContext("/tm/device/user_status.do");
		}
	}

	@Test
	public void serviceRunsWithMainAndBackStopsItAndDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = openMain(db);
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Two rows share one course, and only 1011 has a handler in the map. Back must stop the
		// network service, set 1011 to NO_DOWNLOAD and leave 1012 as DOWNLOADING.
		db.saveDownloadCourse(new Download_Course("1011", "C001", "u", "sco1", 3, null));
		db.saveDownloadCourse(new Download_Course("1012", "C001", "u", "sco2", 3, null));
		MyApplication.downloadHandlers.put("1011", new HttpHandler<File>(
				HttpRequest.HttpMethod.GET, "http://x/", null, null, false, null));
		main.onBackPressed();
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(DownloadStatus.NO_DOWNLOAD, db.DownloadStatus("1011"));
		assertEquals(DownloadStatus.DOWNLOADING, db.DownloadStatus("1012"));
		// Emptied so the dummy handler does not reach the next main screen.
		MyApplication.downloadHandlers.clear();

		MainActivity other = openMain(db);
		// The back key sent through onKeyDown also stops the service and finishes the screen.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertTrue(other.isFinishing());
	}

	/**
	 * Returns the tags the push preferences hold, or an empty set when none are saved.
	 */
	private static Set<String> pushTags() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("XGPushTags",
				Context.MODE_PRIVATE).getStringSet("tags", new HashSet<String>());
	}

	@Test
	public void printUUidSetsThePushTagsOfTheUsersCourses() throws Exception {
		MainActivity main = openMain(db);
		// The first call tags the user's two courses. Then uuidList.txt holds c001-uuid and
		// old-uuid and the stored tags hold only old-uuid; the next call must leave exactly
		// c002-uuid.
		main.printUUid();
		waitFor("all tags", () -> pushTags().equals(new HashSet<String>(Arrays.asList(
				"c001-uuid", "c002-uuid"))));

		FileWriter saved = new FileWriter(MyApplication.getUserDir() + "/uuidList.txt");
		saved.write("c001-uuid\nold-uuid\n");
		saved.close();
		RuntimeEnvironment.getApplication().getSharedPreferences("XGPushTags",
				Context.MODE_PRIVATE).edit().putStringSet("tags", new HashSet<String>(
						Arrays.asList("old-uuid"))).commit();
		main.printUUid();
		waitFor("changed tags", () -> pushTags().equals(new HashSet<String>(Arrays.asList(
				"c002-uuid"))));
	}

	@Test
	public void offlineMainDoesNotSyncAndListsSayNoNetwork() throws Exception {
		// With no network the recommend tab shows the not-available message. After a sleep and an
		// idle that give any sync time to run, the database must still hold no courses.
		network(-1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment recommend = main.getSupportFragmentManager().findFragmentByTag(
				main.getString(R.string.fm_recommend));
		assertEquals(main.getString(R.string.network_not_available),
				((TextView) recommend.getView().findViewById(R.id.tv_msg)).getText().toString());
		Thread.sleep(300);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(0, db.getCourses().size());
	}
}
