/*
 * Covers the study screen that a tap in the learning centre opens: loading the sco package into
 * pages, thumbnails, menu and outline, choosing the video source, and keeping the page and the
 * playback position in step. It also covers time parsing, study records, the on-screen controls,
 * playback that depends on the network, the volume gesture and player errors. Each call to open
 * replaces the cached activity, player and shadow, so field() and pageLabel() read the screen
 * opened last. learnCenter and tapSco are shared with the download tests.
 */
package com.callerix.cloudclassroom_guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.bean.Scorm;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.ui.MainActivity;
import com.callerix.cloudclassroom_guangxi.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_guangxi.view.CustomDialog;
import com.callerix.cloudclassroom_guangxi.view.MyGesture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class StudyTest extends AppTest {

	private DBHelper db;

	@Before
	public void setUp() throws Exception {
		db = signedIn();
	}

	/** The learning centre's course list, its tab chosen. */
	static ExpandableListView learnCenter(MainActivity main) {
		// Tab 2 is the learning centre. Pending transactions are run so that its fragment and view
		// exist before the lookup.
		FragmentTabHost tabs = main.findViewById(R.id.tabhost);
		tabs.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())
				.getView().findViewById(R.id.elv_course);
	}

	/** A tap on a sco of the learning centre, as the user makes it; the intent it starts. */
	static Intent tapSco(DBHelper db, int group, int child) throws Exception {
		// Each tap opens a fresh main screen whose sync has finished. The group is expanded first
		// so the child has the flat list position that performItemClick needs. The study screen is
		// started asynchronously, hence the wait.
		MainActivity main = MainTest.openMain(db);
		ExpandableListView courses = learnCenter(main);
		courses.expandGroup(group);
		courses.performItemClick(new View(main), courses.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, child)), 0);
		waitFor("study screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	private StudyCourseActivity study;
	private VideoView player;
	private ShadowVideoView video;

	private ActivityController<StudyCourseActivity> open(Intent intent) {
		// setup creates, starts and resumes the screen. The controller is returned so tests can
		// drive pause, stop and destroy.
		ActivityController<StudyCourseActivity> controller = Robolectric.buildActivity(
				StudyCourseActivity.class, intent).setup();
		study = controller.get();
		player = study.findViewById(R.id.mvideo);
		video = shadowOf(player);
		return controller;
	}

	private void prepared() {
		// Fires onPrepared by hand, as the player would once the video is ready, so the screen's
		// prepared handling runs.
		video.getOnPreparedListener().onPrepared(null);
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field f = StudyCourseActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(study);
	}

	private String pageLabel() {
		return ((TextView) study.findViewById(R.id.tv_pdf)).getText().toString();
	}

	@Test
	public void tapFetchesThePackageAndOpensItsPagesMenuAndOutline() throws Exception {
		// The intent carries the course, the sco under the "scrom" key and user course id 11, and
		// the sco's course.xml is already unpacked. Opening shows page 1 of 4, four thumbnails,
		// two menu entries and a three-group outline, and records one opening.
		Intent intent = tapSco(db, 0, 0);
		assertEquals(StudyCourseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("C001", ((Course) intent.getSerializableExtra("course")).getCourse_no());
		assertEquals("1011", ((Scorm) intent.getSerializableExtra("scrom")).getCourse_sco_id());
		assertEquals(11, intent.getIntExtra("user_course_id", -1));
		assertTrue(new File(MyApplication.getCoursePathDir("C001", "sco1"), "course.xml").exists());

		open(intent);
		assertEquals("1/4", pageLabel());
		assertEquals(4, ((ViewPager) study.findViewById(R.id.vp_pdf)).getAdapter().getCount());
		assertEquals(4, ((ListView) this.<ListView>field("thumbList")).getAdapter().getCount());
		PopupWindow menu = field("mMenuPopup");
		ListView entries = menu.getContentView().findViewById(R.id.mListMenu);
		assertEquals(2, entries.getAdapter().getCount());
		ExpandableListView outline = field("elvList");
		assertEquals(3, outline.getExpandableListAdapter().getGroupCount());
		assertEquals(2, outline.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(1, db.getLearn_times(11, "1011"));

		// course.xml is rewritten with the exit menu entry moved to the start of <course>.
		// Reopening must still show page 1/4 and two menu entries.
		File courseXml = new File(MyApplication.getCoursePathDir("C001", "sco1"), "course.xml");
		String exit = "<menu title=\"退出\" action=\"exit\" src=\"exit\" />";
		String xml = new String(Files.readAllBytes(courseXml.toPath()), StandardCharsets.UTF_8);
		Files.write(courseXml.toPath(), xml.replace(exit, "").replace("<course>", "<course>" + exit)
				.getBytes(StandardCharsets.UTF_8));
		open(intent);
		assertEquals("1/4", pageLabel());
		menu = field("mMenuPopup");
		assertEquals(2, ((ListView) menu.getContentView().findViewById(R.id.mListMenu))
				.getAdapter().getCount());
	}

	@Test
	public void videoComesFromDefinitionOrDownloadAndStartsAtTheStoredLocation() throws Exception {
		Intent intent = tapSco(db, 0, 0);
		// A stored location of 30 becomes a start position of 30000 ms. The "key" preference picks
		// the file: 1 gives the _L video and 3 the _H one. A completed download's path is used
		// over both.
		db.updateScormJL(30, "2026-12-01 10:00:00", "1011", 11);
		config().edit().putInt("key", 1).commit();
		open(intent);
		assertEquals("https://www.elearning.example/tm/course/C001/sco1/1_L.mp4",
				video.getVideoURIString());
		assertEquals(30000, player.getCurrentPosition());
		config().edit().putInt("key", 3).commit();
		open(intent);
		assertTrue(video.getVideoURIString().endsWith("/sco1/1_H.mp4"));
		db.saveDownloadCourse(new Download_Course("1011", "C001", "u", "sco1",
				DownloadStatus.DOWNLOAD_COMPLETE, "/data/1.mp4"));
		open(intent);
		assertEquals("/data/1.mp4", video.getVideoURIString());
	}

	@Test
	public void pageAndVideoKeepInStep() throws Exception {
		Intent intent = tapSco(db, 0, 0);
		open(intent);
		prepared();
		assertTrue(player.isPlaying());
		// rew moves to page 2 and seeks to 20000 ms; ffwd moves back to page 1 at 0 ms.
		study.findViewById(R.id.rew).performClick();
		assertEquals("2/4", pageLabel());
		assertEquals(20000, player.getCurrentPosition());
		study.findViewById(R.id.ffwd).performClick();
		assertEquals("1/4", pageLabel());
		assertEquals(0, player.getCurrentPosition());

		study.findViewById(R.id.iv_list).performClick();
		study.findViewById(R.id.pause).performClick();
		study.findViewById(R.id.pause).performClick();
		// After pause is toggled twice, a seek to 45000 ms must turn the page to 3/4 through
		// playback alone and mark outline group 1, child 1 as current.
		player.seekTo(45000);
		waitFor("page turned by playback", () -> "3/4".equals(pageLabel()));
		assertEquals(1, StudyCourseActivity.mGroupPosition);
		assertEquals(1, StudyCourseActivity.mChildPosition);

		ExpandableListView outline = field("elvList");
		// Clicking the first group header seeks to 0. Clicking child 1 of group 1 seeks to 40000
		// ms.
		outline.performItemClick(new View(study), 0, 0);
		assertEquals(0, player.getCurrentPosition());
		outline.expandGroup(1);
		outline.performItemClick(new View(study), outline.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		assertEquals(40000, player.getCurrentPosition());
		assertEquals(1, StudyCourseActivity.mChildPosition);

		open(intent);
		prepared();
		outline = field("elvList");
		outline.expandGroup(1);
		outline.performItemClick(new View(study), outline.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		// On a fresh screen, a user drag of the seek bar to 5 moves playback to 5000 ms, so
		// progress is counted in seconds. A later seek to 25000 ms must bring the page back to
		// 2/4.
		study.onProgressChanged(study.findViewById(R.id.mediacontroller_progress), 5, true);
		assertEquals(5000, player.getCurrentPosition());
		player.seekTo(25000);
		waitFor("page turned after a drag back", () -> "2/4".equals(pageLabel()));
	}

	@Test
	public void timesReadAsMinutesOrHoursAndSeconds() throws Exception {
		open(tapSco(db, 0, 0));
		// The text is split on ':' as minutes:seconds or hours:minutes:seconds, with spaces
		// allowed: 1:30 gives 60+30 = 90, and 1:02:05 gives 3600+120+5 = 3725. Non-numeric seconds
		// count as 0, so 1:xx gives 60. Text without ':' throws ArrayIndexOutOfBoundsException.
		assertEquals(90, study.getTime("1:30"));
		assertEquals(3725, study.getTime(" 1: 02:05"));
		assertEquals(60, study.getTime("1:xx"));
		try {
			study.getTime("90");
			throw new AssertionError("a time without ':' is refused");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void studyRecordCountsOpeningsSecondsAndPausePosition() throws Exception {
		Intent intent = tapSco(db, 0, 1);
		ActivityController<StudyCourseActivity> first = open(intent);
		// Destroying the first screen must shut down its page-sync executor. The second opening
		// raises the opening count to 2.
		ScheduledExecutorService pageSync = field("executor");
		first.pause().stop().destroy();
		assertTrue(pageSync.isShutdown());
		ActivityController<StudyCourseActivity> controller = open(intent);
		assertEquals(2, db.getLearn_times(11, "1012"));
		prepared();
		// Once at least a second of study is recorded, pausing at 75000 ms stores a lesson
		// location of 75.
		waitFor("a second of study", () -> db.getSession_time(11, "1012") >= 1);
		player.seekTo(75000);
		controller.pause();
		assertEquals(75, db.getLesson_location(11, "1012"));
		Timer progress = field("mTimer");
		// Timer.schedule throws IllegalStateException on a cancelled timer, so the expected throw
		// shows that pausing cancelled mTimer.
		try {
			progress.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			throw new AssertionError("pausing ends the progress timer");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void controlsPlayZoomResolutionVideoBarsAndOtherPdfs() throws Exception {
		open(tapSco(db, 0, 0));
		prepared();
		// The pause button toggles playback and shows the play icon while paused.
		study.findViewById(R.id.pause).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.button_play, shadowOf(((android.widget.ImageView) study
				.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId());
		study.findViewById(R.id.pause).performClick();
		assertTrue(player.isPlaying());

		study.findViewById(R.id.iv_zoom).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.iv_close_zoom).getVisibility());
		assertEquals(View.VISIBLE, study.findViewById(R.id.tv_resolution).getVisibility());
		// Choosing rb03 saves quality 3, switches to the _H video and keeps the 12000 ms position.
		player.seekTo(12000);
		((RadioButton) study.findViewById(R.id.rb03)).setChecked(true);
		assertEquals(3, config().getInt("key", 0));
		assertTrue(video.getVideoURIString().endsWith("/1_H.mp4"));
		assertEquals(12000, player.getCurrentPosition());
		study.findViewById(R.id.iv_close_zoom).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.iv_zoom).getVisibility());

		// After two taps on the video button, the video frame is hidden.
		study.findViewById(R.id.iv_video).performClick();
		study.findViewById(R.id.iv_video).performClick();
		assertEquals(View.GONE, study.findViewById(R.id.fl_video).getVisibility());

		// After two taps on the screen, the title bar is shown, and it then hides by itself.
		study.findViewById(R.id.root_view).performClick();
		study.findViewById(R.id.root_view).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.rl_title).getVisibility());
		waitFor("bars hidden", () -> study.findViewById(R.id.rl_title).getVisibility() == View.GONE);

		study.findViewById(R.id.tv_pdf).performClick();
		PopupWindow thumbs = field("mThumbPopup");
		assertTrue(thumbs.isShowing());
		// A fling to the right (x from 100 to 300, velocity 900) keeps the thumbnail popup open.
		// The reverse fling to the left closes it.
		long t = SystemClock.uptimeMillis();
		MotionEvent right = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0);
		MotionEvent left = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
		new MyGesture(thumbs, 400, StudyCourseActivity.FROMRIGHT).onFling(left, right, 900, 0);
		assertTrue(thumbs.isShowing());
		new MyGesture(thumbs, 400, StudyCourseActivity.FROMRIGHT).onFling(right, left, -900, 0);
		assertFalse(thumbs.isShowing());
		PopupWindow menu = field("mMenuPopup");
		ListView entries = menu.getContentView().findViewById(R.id.mListMenu);
		// Menu entry 1 opens the other-PDF panel with two PDFs; its page list shows two entries at
		// first and one after the second PDF is picked.
		entries.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, study.findViewById(R.id.rl_other_pdf).getVisibility());
		ListView pages = study.findViewById(R.id.lv_other_pdf);
		assertEquals(2, pages.getAdapter().getCount());
		ListView pdfs = field("otherList");
		assertEquals(2, pdfs.getAdapter().getCount());
		pdfs.performItemClick(null, 1, 1);
		assertEquals(1, ((ListView) study.findViewById(R.id.lv_other_pdf)).getAdapter().getCount());

		study.findViewById(R.id.iv_back).performClick();
		assertTrue(study.isFinishing());
	}

	@Test
	public void networkDecidesWhetherToPlay() throws Exception {
		Intent intent = tapSco(db, 0, 0);
		// On mobile data the video waits for the dialog's positive button. With no network it
		// stays stopped and the no-network toast shows, unless a completed download gives it a
		// local file.
		network(ConnectivityManager.TYPE_MOBILE);
		open(intent);
		prepared();
		assertFalse(player.isPlaying());
		CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.positiveButton).performClick();
		assertTrue(player.isPlaying());

		network(-1);
		open(intent);
		prepared();
		assertFalse(player.isPlaying());
		assertEquals(study.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		db.saveDownloadCourse(new Download_Course("1011", "C001", "u", "sco1",
				DownloadStatus.DOWNLOAD_COMPLETE, "/data/1.mp4"));
		open(intent);
		prepared();
		assertTrue(player.isPlaying());
	}

	@Test
	public void swipeUpRaisesVolumeAndVideoErrorCloses() throws Exception {
		open(tapSco(db, 0, 0));
		AudioManager audio = (AudioManager) study.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0);
		// Dragging up from y 300 to 200, with distanceY 100, raises the music volume from 3 to 4.
		study.onDown(down);
		study.onScroll(down, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0), 0, 100);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A player error shows the audio_paly_err alert. Its positive button finishes the screen
		// once the looper runs.
		video.getOnErrorListener().onError(null, 1, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(study.getString(R.string.audio_paly_err),
				shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(study.getMainLooper()).idle();
		assertTrue(study.isFinishing());
	}
}
