/*
 * Runs the course download flow against the local portal under Robolectric. Tapping a row's icon
 * starts a download or queues it, the queue runs one download at a time, and a finished file plays
 * with no network. A failed fetch pauses only its own row. The network service and the study
 * screen's mobile-data dialog pause or restart downloads. The download handler map and the study
 * handler are static on MyApplication and are shared by the list, the download manager and the
 * study screen.
 */
package com.callerix.cloudclassroom_guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.receiver.NetworkStateService;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_guangxi.view.CustomDialog;
import com.callerix.cloudclassroom_guangxi.view.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTest extends AppTest {

	private DBHelper db;

	@Before
	public void setUp() throws Exception {
		// The handler map is static and outlives each test, so it is emptied here; the failure
		// test relies on it starting empty.
		db = signedIn();
		MyApplication.downloadHandlers.clear();
	}

	/**
	 * Returns the resource id behind a sco's download icon, looked up by sco id in
	 * MyApplication.ivMaps. The first test builds the child rows before it reads any icon.
	 */
	private static int icon(String scoId) {
		return shadowOf(MyApplication.ivMaps.get(scoId).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void iconsQueueDownloadsThatRunOneAtATimeAndPlayOffline() throws Exception {
		ExpandableListView courses = StudyTest.learnCenter(MainTest.openMain(db));
		ExpandableListAdapter rows = courses.getExpandableListAdapter();
		// These are the two scos of the first course, 1011 and 1012, whose download buttons are
		// clicked below.
		View first = rows.getChildView(0, 0, false, null, courses);
		View second = rows.getChildView(0, 1, true, null, courses);
		assertEquals(R.drawable.download_none, icon("1011"));

		first.findViewById(R.id.iv_download).performClick();
		second.findViewById(R.id.iv_download).performClick();
		// The first click starts 1011 at once. The second click, made while 1011 runs, only queues
		// 1012 as WAIT with the wait icon.
		assertEquals(DownloadStatus.DOWNLOADING, db.DownloadStatus("1011"));
		assertEquals(R.drawable.download_run, icon("1011"));
		assertEquals(DownloadStatus.WAIT, db.DownloadStatus("1012"));
		assertEquals(R.drawable.download_wait, icon("1012"));
		// Waiting on the queued sco is enough: by the time 1012 reaches status 5, 1011's icon must
		// already show done. The saved file must sit in the sco2 folder and have the same length
		// as the portal's stub video.
		waitFor("both downloaded", () -> db.DownloadStatus("1012") == 5);
		File video = new File(MyApplication.getCoursePathDir("C001", "sco2"), "1.mp4");
		assertEquals(video.getPath(), db.GetDownloadPath("1012").getPath());
		assertEquals(new File("stubs/portal/data/course/1.mp4").length(), video.length());
		assertEquals(R.drawable.download_done, icon("1011"));
		assertEquals(100, ((RoundProgressBar) MyApplication.pbMaps.get("1012")).getProgress());

		Intent intent = StudyTest.tapSco(db, 0, 1);
		// The connection is cut before the study screen opens, so playback must use the downloaded
		// file's path.
		network(-1);
		StudyCourseActivity study = Robolectric.buildActivity(StudyCourseActivity.class, intent)
				.setup().get();
		VideoView player = study.findViewById(R.id.mvideo);
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		assertEquals(video.getPath(), shadowOf(player).getVideoURIString());
		assertTrue(player.isPlaying());
	}

	@Test
	public void failedDownloadPausesAndWaitsAreLeftForLater() throws Exception {
		// The manager is driven directly with two queued rows: 9 names a sco the portal lacks, and
		// 10 names a real one. The failed fetch turns 9 to PAUSE, 10 is still WAIT at that point,
		// and no handler is left in the map.
		DownloadCourseManager manager = new DownloadCourseManager(
				RuntimeEnvironment.getApplication(), db);
		db.saveDownloadCourse(new Download_Course("9", "C001",
				"https://www.elearning.example/tm/course/", "nosuch", DownloadStatus.WAIT, null));
		db.saveDownloadCourse(new Download_Course("10", "C001",
				"https://www.elearning.example/tm/course/", "sco1", DownloadStatus.WAIT, null));
		manager.onNewDownLoad();
		waitFor("failure", () -> db.DownloadStatus("9") == DownloadStatus.PAUSE);
		assertEquals(DownloadStatus.WAIT, db.DownloadStatus("10"));
		assertTrue(MyApplication.downloadHandlers.isEmpty());
	}

	@Test
	public void networkChangesReachTheStudyScreenOnce() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		MyApplication.setStudyhandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		ServiceController<NetworkStateService> service = Robolectric.buildService(
				NetworkStateService.class).create();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The sequence is mobile, mobile again, then no network. The repeated mobile state sends
		// nothing, so three changes yield only 999 then 998. The looper is idled after each
		// broadcast so that each message is delivered before the next change.
		int[] networks = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE, -1 };
		for (int type : networks) {
			network(type);
			RuntimeEnvironment.getApplication().sendBroadcast(change);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(999, 998), got);
		// Once the service is destroyed, a further broadcast adds no message.
		service.destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());

		// While the study screen lives on Wi-Fi it is the study handler; destroying it sets the
		// handler back to null.
		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<StudyCourseActivity> study = Robolectric.buildActivity(
				StudyCourseActivity.class, StudyTest.tapSco(db, 0, 0)).setup();
		assertTrue(MyApplication.getStudyhandler() != null);
		study.pause().stop().destroy();
		assertNull(MyApplication.getStudyhandler());
	}

	/** The study screen's handler as the network watch reaches it; the dialog that follows. */
	private static CustomDialog mobileNetwork() {
		// Idling the looper lets the handler run and show its dialog, which is then the latest one
		// recorded.
		MyApplication.getStudyhandler().sendEmptyMessage(999);
		shadowOf(Looper.getMainLooper()).idle();
		return (CustomDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void onMobileNetworkTheUserChoosesToGoOnOrStop() throws Exception {
		Intent intent = StudyTest.tapSco(db, 0, 0);
		StudyCourseActivity study = Robolectric.buildActivity(StudyCourseActivity.class, intent)
				.setup().get();
		VideoView player = study.findViewById(R.id.mvideo);
		shadowOf(player).getOnPreparedListener().onPrepared(null);
		// A running 1012 row with mark 1 is the case the negative button handles: it pauses the
		// row and resets the mark to 0.
		db.saveDownloadCourse(new Download_Course("1012", "C001",
				"https://www.elearning.example/tm/course/", "sco2", DownloadStatus.DOWNLOADING, null));
		MyApplication.setMark(1);
		mobileNetwork().findViewById(R.id.negativeButton).performClick();
		assertEquals(DownloadStatus.PAUSE, db.DownloadStatus("1012"));
		assertEquals(0, MyApplication.getMark());

		// The positive button is tried once with the video playing and once paused. Both times the
		// waiting 1012 row restarts and runs to status 5, and a playing video keeps playing.
		player.start();
		db.updateDownloadCourseStatus("1012", DownloadStatus.WAIT);
		mobileNetwork().findViewById(R.id.positiveButton).performClick();
		assertTrue(player.isPlaying());
		assertEquals(DownloadStatus.DOWNLOADING, db.DownloadStatus("1012"));
		waitFor("restarted download", () -> db.DownloadStatus("1012") == 5);

		player.pause();
		db.updateDownloadCourseStatus("1012", DownloadStatus.WAIT);
		mobileNetwork().findViewById(R.id.positiveButton).performClick();
		assertEquals(DownloadStatus.DOWNLOADING, db.DownloadStatus("1012"));
		waitFor("restarted download", () -> db.DownloadStatus("1012") == 5);
		// Stopping a running row pauses it and removes its handler from the shared map.
		db.updateDownloadCourseStatus("1012", DownloadStatus.DOWNLOADING);
		mobileNetwork().findViewById(R.id.negativeButton).performClick();
		assertEquals(DownloadStatus.PAUSE, db.DownloadStatus("1012"));
		assertNull(MyApplication.downloadHandlers.get("1012"));
	}
}
