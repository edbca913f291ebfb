/*
 * Plays a course video next to a slide-style PDF in landscape and keeps the two in step. parseData
 * reads the outline, the per-page start times and the navigation entries from the course XML
 * files, and onCreate then builds the pager, the thumbnail, outline and menu popups, and starts
 * the video at the stored lesson location. A message posted once a second turns the pager to the
 * page whose start time the playback has passed and highlights the matching outline entry. In the
 * other direction, user page turns, outline taps and seek-bar drags move the video. The isFromUser
 * flag, the pager scroll state and current_video_time decide which direction wins, while timers
 * write study seconds to the database and setPlay checks the network type before any playback
 * starts.
 */
package com.callerix.cloudclassroom_guangxi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_guangxi.DownloadStatus;
import com.callerix.cloudclassroom_guangxi.MsgPool;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.adapter.ELVMenuAdapter;
import com.callerix.cloudclassroom_guangxi.adapter.ListViewPdfAdapter;
import com.callerix.cloudclassroom_guangxi.adapter.MenuAdapter;
import com.callerix.cloudclassroom_guangxi.adapter.OtherPdfAdapter;
import com.callerix.cloudclassroom_guangxi.adapter.ViewPagerPdfAdapter;
import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.CourseMenu;
import com.callerix.cloudclassroom_guangxi.bean.CourseMenuChild;
import com.callerix.cloudclassroom_guangxi.bean.CourseNav;
import com.callerix.cloudclassroom_guangxi.bean.CourseNavchild;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.bean.Scorm;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_guangxi.tools.DensityUtil;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.tools.UIs;
import com.callerix.cloudclassroom_guangxi.view.CustomDialog;
import com.callerix.cloudclassroom_guangxi.view.MyGesture;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own seek-bar, gesture and touch listener, so seek-bar callbacks, volume swipes and
 * the outer touch routing all land in methods of this class.
 */
public class StudyCourseActivity extends BaseActivity implements OnSeekBarChangeListener,
		OnGestureListener, OnTouchListener {
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.iv_menu)
	ImageView iv_menu;
	@ViewInject(R.id.iv_list)
	ImageView iv_list;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.fl_main)
	FrameLayout fl_main;
	/**
	 * Last ViewPager scroll state; the pager only auto-turns while this is idle.
	 */
	public int mPagerState;
	@ViewInject(R.id.root_view)
	RelativeLayout ll_main;
	@ViewInject(R.id.vp_pdf)
	ViewPager mViewPager;
	/** 其他PDF列表选中项 */
	public int index = 0;
	/**
	 * Position of the navigation menu entry now on screen. Several show/hide paths compare it with
	 * vp_pdf_index, and equality means the video-synced PDF and its controller are the active
	 * view.
	 */
	public int menuIndex;
	/** PDF相关 */
	public int vp_pdf_index; // 播放视频的菜单项位置
	public int total_PageNum; // PDF总页数
	public int current_PageNum = 1; // 当前页

	@ViewInject(R.id.tv_courseName)
	TextView tv_courseName;
	@ViewInject(R.id.tv_pdf)
	TextView tv_pdf;

	@ViewInject(R.id.ll_right_layout)
	LinearLayout ll_right_layout;
	@ViewInject(R.id.iv_video)
	ImageView iv_video;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.time_current)
	TextView tv_time_current;
	@ViewInject(R.id.time)
	TextView tv_time;

	/** listView缩略图相关 */
	private ListViewPdfAdapter thumbAdapter;
	private ListView thumbList;
	/** other listView相关 */
	@ViewInject(R.id.lv_other_pdf)
	ListView lv_other_pdf;
	private ListView otherList;
	private ListViewPdfAdapter listViewAdapter;
	/** PopupWindow相关 */
	private PopupWindow mMenuPopup;
	private PopupWindow mListPopup;
	private PopupWindow mThumbPopup;
	/** listview相关 目录 */
	private MenuAdapter menuAdapter;
	private ELVMenuAdapter elvAdapter;
	private List<CourseNav> parsertitle; // 目录
	private List<CourseMenu> parserOutline; // 大纲
	/**
	 * Entry i is the start time of pager page i, in the text form getTime accepts. The sync loop
	 * in the handler assumes the entries ascend.
	 */
	private List<String> parserTime; // pdf视频对应时间
	private ExpandableListView elvList;

	@ViewInject(R.id.rl_other_pdf)
	RelativeLayout rl_other_pdf;
	/**
	 * Both are static, so their values carry over to a later instance of this activity in the same
	 * process. A child position of -1 means only a group is selected.
	 */
	public static int mGroupPosition = 0;
	public static int mChildPosition = -1;
	/** course信息 */
	private Scorm mScorm;
	private Course mCourse;
	private int user_course_id;
	/** 课件目录名 */
	private String courseFile;
	/** 视频相关 */
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.mvideo_shape)
	View mvideo_shape;
	@ViewInject(R.id.fl_video)
	RelativeLayout fl_video;
	@ViewInject(R.id.iv_close_zoom)
	ImageView iv_close_zoom;
	/**
	 * Toggled by iv_zoom and iv_close_zoom. While true, every path that shows the overlays keeps
	 * the right-side button column hidden.
	 */
	private boolean fullscreen = false;
	@ViewInject(R.id.rew)
	ImageView iv_rew;
	@ViewInject(R.id.pause)
	ImageView iv_pause_start;
	@ViewInject(R.id.ffwd)
	ImageView iv_ffwd;
	@ViewInject(R.id.mediacontroller_progress)
	SeekBar controller_bar;
	/**
	 * Set by every user page turn: the buttons, a thumbnail tap, or a drag seen in
	 * onPageScrollStateChanged. While it is true, onPageSelected seeks the video to the new page
	 * and setPdfPage refuses to auto-turn. Only the ISFROMUSER message clears it, and that message
	 * is scheduled about 2 s after STUDY_PROGRESS sees the flag set.
	 */
	private boolean isFromUser;

	// 底部controller
	@ViewInject(R.id.controller)
	LinearLayout mController;

	/**
	 * Each SINGLETIME message creates a new Timer and stores it here, so cancel calls reach only
	 * the latest one.
	 */
	Timer singleController;
	/**
	 * Single-thread scheduler that runs progressTask once a second from initMediaPlayer until
	 * onDestroy shuts it down.
	 */
	private ScheduledExecutorService executor;
	private AudioManager mAudioManager;
	private String videoURL;
	private String videoPath; // 视频地址
	@ViewInject(R.id.ll_video_cache)
	LinearLayout ll_video_cache;
	// resolution选择相关
	@ViewInject(R.id.ll_resolution)
	LinearLayout ll_resolution;
	@ViewInject(R.id.tv_resolution)
	TextView tv_resolution;
	@ViewInject(R.id.radioGroup)
	RadioGroup radioGroup;
	@ViewInject(R.id.rb01)
	RadioButton rb01;
	@ViewInject(R.id.rb02)
	RadioButton rb02;
	@ViewInject(R.id.rb03)
	RadioButton rb03;
	/**
	 * Writes the chosen resolution under "key" into sp. initMediaPlayer and the zoom button read
	 * that value back, defaulting to 2.
	 */
	private SharedPreferences.Editor editor;
	private boolean isShow = false;
	/** 学习记录时长 */
	private int study_duration;
	/**
	 * Created once in initStudyRecord and cancelled in onDestroy. A Timer cannot run a TimerTask
	 * again after the task is cancelled, so updateProgress builds fresh tasks on each onResume,
	 * and onPause cancels them.
	 */
	private Timer updateDurationTimer;
	private TimerTask updateDurationTask;
	private TimerTask videoProgressTask;
	/**
	 * Replaced with a new Timer on each updateProgress call and cancelled in onPause.
	 */
	private Timer mTimer;

	/**
	 * Document of the non-video PDF now opened by openOtherPdf. The video-synced pager and the
	 * thumbnails use their own local cores.
	 */
	private MuPDFCore core;
	/**
	 * Path of the PDF tied to the video, built by parseData from the "play" entry's src. It stays
	 * null if no entry has that action.
	 */
	private String vp_Pdf_File;

	/**
	 * Runs on the thread that created the activity, so all view and player access from timers goes
	 * through it. onCreate hands it to MyApplication.setStudyhandler, and onDestroy clears that
	 * reference.
	 */
	private Handler handler = new Handler() {
		// Used only to post ISFROMUSER 2 s later. STUDY_PROGRESS cancels and drops it before
		// syncing whenever isFromUser is false.
		private Timer studytimer;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both values are whole seconds. The bar's maximum and the total-time label are reset
			// only when the duration changes. For example, a 3725 s video gives hour 3725/60/60 =
			// 1, minute 62%60 = 2 and second 3725%60 = 5, shown as "01:02:05".
			case MsgPool.PROGRESS_CHANGED:
				// 获取视频总长度
				int max = mVideoView.getDuration() / 1000;
				// 获得视频当前播放位置
				int now = mVideoView.getCurrentPosition() / 1000;
				if (controller_bar.getMax() != max) {
					controller_bar.setMax(max);
					int minute = max / 60 % 60;
					int hour = max / 60 / 60;
					int second = max % 60;
					tv_time.setText(String
							.format("%02d:%02d:%02d", hour, minute, second));
				}
				// 将位置赋值给滚动条
				controller_bar.setProgress(now);
				int minute = now / 60 % 60;
				int hour = now / 60 / 60;
				int second = now % 60;
				tv_time_current.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				break;
			// The timer thread only posts HIDE_SINGLETIME back, so the visibility changes happen
			// on the handler's thread five seconds after the overlays were shown.
			case MsgPool.SINGLETIME:
				singleController = new Timer();
				singleController.schedule(new TimerTask() {
					@Override
					public void run() {
						if (rl_title.getVisibility() == View.VISIBLE) {
							handler.sendEmptyMessage(MsgPool.HIDE_SINGLETIME);
						}
					}
				}, 5000);
				break;
			case MsgPool.HIDE_SINGLETIME:
				rl_title.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
				if (singleController != null) {
					singleController.cancel();
				}
				if (mController != null) {
					mController.setVisibility(View.GONE);
				}
				break;
			case MsgPool.ISFROMUSER:
				isFromUser = false;
				break;
			// Posted once a second by progressTask, and it does nothing while the video is paused.
			// It requires a non-empty parserTime, because the last-entry lookup below reads index
			// size()-1.
			case MsgPool.STUDY_PROGRESS:
				if (studytimer == null) {
					studytimer = new Timer(true);
				}
				if (mVideoView.isPlaying()) {
					int page_time = mVideoView.getCurrentPosition() / 1000;
					// The outline is re-highlighted only while its popup is open and the pager is
					// not being dragged or settling.
					if (mPagerState == ViewPager.SCROLL_STATE_IDLE) {
						if (mListPopup != null && mListPopup.isShowing()) {
							setElvSelected(page_time);
						}
					}
					// The page sync runs only when no user page turn is pending, so a manual
					// choice is not undone on the next tick.
					if (!isFromUser) {
						studytimer.cancel();
						studytimer.purge();
						studytimer = null;
						// Finds i with parserTime[i] < now ≤ parserTime[i+1]. For example, with
						// times 0:00, 0:30 and 1:10 and playback at 45 s, page 1 is chosen because
						// 30 < 45 ≤ 70. The page is skipped if it starts before
						// current_video_time, the last seek target the user set, so the pager
						// never moves behind a user-chosen point.
						for (int i = 0; i < parserTime.size() - 1; i++) {
							int curtime = getTime(parserTime.get(i));
							int nexttime = getTime(parserTime.get(i + 1));
							if (page_time > curtime && page_time <= nexttime) {
								if (curtime >= current_video_time) {
									setPdfPage(i);
									break;
								}
							}
						}
						// Once playback is past the last start time, the last timed page is
						// selected. setPdfPage ignores the request if that page is already
						// showing.
						int prevtime = getTime(parserTime
								.get(parserTime.size() - 1));
						if (page_time > prevtime) {
							if (mViewPager.getCurrentItem() < parserTime.size())
								setPdfPage(parserTime.size() - 1);
						}
					}

					// After a user page turn, auto-turning stays off until ISFROMUSER clears
					// isFromUser 2 s later.
					if (isFromUser) {
						// While the flag stays set, each tick schedules another 2 s task, so
						// several ISFROMUSER messages can arrive. Each one just clears the flag.
						TimerTask timertask = new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(MsgPool.ISFROMUSER);
							}
						};
						if (studytimer != null) {
							studytimer.schedule(timertask, 2000);
						} else {
							studytimer = new Timer(true);
							studytimer.schedule(timertask, 2000);
						}
					}
				}
				break;
			// Pauses only when playback is from the remote course location, judged by whether
			// videoURL contains course_url. A locally stored file keeps playing.
			case 998:
				if (mVideoView.isPlaying()
						&& videoURL.contains(mCourse.course_url)) {
					mVideoView.pause();
					iv_pause_start.setImageResource(R.drawable.button_play);
				}
				break;
			// Delegates to isNet, which either asks about continuing playback or hands over to the
			// download dialog.
			case 999:
				isNet();
				break;
			default:
				break;
			}
		}
	};
	// 每秒同步PDF页与视频进度
	Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// Runs on the executor thread. It only posts STUDY_PROGRESS, so every player and view
			// access stays on the handler's thread.
			Message message = handler.obtainMessage(MsgPool.STUDY_PROGRESS);
			handler.sendMessage(message);
		}
	};

	/** 记录视频进来的时间 */
	public int current_video_time = 0;
	/**
	 * Playback position in milliseconds. It is saved in onPause, before a resolution change and on
	 * user page turns. A nonzero value makes onPrepared and setPlay(1) resume here instead of at
	 * the stored lesson location, and onDestroy resets it to 0.
	 */
	private int videoPosition = 0;

	/** 手势判断 */
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	public static final int FROMLEFT = 0;
	public static final int FROMRIGHT = 1;
	private boolean firstScroll = false;// 每次触屏事件中，首次的滚动
	/**
	 * 1 while the current touch sequence controls volume. onTouch resets it to 0 on ACTION_UP.
	 */
	private int GESTURE_FLAG = 0;

	private GestureDetector gestureDetector;

	/**
	 * Order matters here. parseData must run before the popups and pager, because they read
	 * parserOutline, parserTime, parsertitle and vp_Pdf_File. initStudyRecord must create
	 * updateDurationTimer before onResume's updateProgress schedules on it. The video box starts
	 * at four sixths by one half of the screen height; for example, a height of 720 gives 480×360.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_course);
		ViewUtils.inject(this);
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		user_course_id = getIntent().getIntExtra("user_course_id", -1);
		// First path segment of the sco URL, naming the courseware folder. For example,
		// "s1/index.html" gives "s1".
		courseFile = mScorm.getSco_url().split("/")[0];
		tv_courseName.setText(mScorm.getSco_name());
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				MyApplication.getHeight() * 4 / 6, MyApplication.getHeight() / 2);
		fl_video.setLayoutParams(params1);
		parseData();
		initStudyRecord();
		// Setup stops at the first exception, and the exception is only printed. If opening the
		// PDF in initThumbPopup fails, the menu popup, the list popup and the pager are never
		// built.
		try {
			// 初始化缩略图层
			initThumbPopup();
			initMenuPopWindow();
			initListPopWindow();
			initPPTLayout();
		} catch (Exception e) {
			// 获取core失败
			e.printStackTrace();
		}

		/** 在页面中添加手势监听 */
		gestureDetector = new GestureDetector(this, this);
		mViewPager.setLongClickable(true);
		ll_main.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		// Pager and root-view touches go to onTouch, which feeds gestureDetector for the vertical
		// volume swipe.
		mViewPager.setOnTouchListener(this);
		ll_main.setOnTouchListener(this);

		// The volume range read here bounds the steps onScroll applies.
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值

		// Starts the video and the per-second sync executor. The SINGLETIME message then starts
		// the five-second auto-hide of the overlays.
		initMediaPlayer();
		initVlume();
		handler.sendEmptyMessage(MsgPool.SINGLETIME);
		editor = sp.edit();
		radioGroupCheckedChange();
		MyApplication.setStudyhandler(handler);
	}

	/** 音量调节相关 */
	private AudioManager am;

	// 获取音频管理器
	private void initVlume() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	// 视频进度变化时,PDF翻到对应页
	private void setPdfPage(int item) {
		// Turns smoothly, and only when the pager is idle, no user turn is pending and the target
		// differs from the current page. This keeps the automatic sync from fighting a drag or a
		// fresh manual choice.
		int currentItem = mViewPager.getCurrentItem();
		if (item != currentItem && mPagerState == ViewPager.SCROLL_STATE_IDLE
				&& !isFromUser) {
			mViewPager.setCurrentItem(item, true);
		}
	}

	// 根据播放时间选中大纲中对应的章节
	private void setElvSelected(int page_time) {
		// Finds group i with pos[i] ≤ t < pos[i+1], or the last group when t reaches its start,
		// and then a child the same way. For example, with groups at 0, 60 and 180 and t = 100,
		// group 1 is chosen. With its children at 60 and 90, j = 0 is also size-2 and 100 ≥ 90, so
		// child 1 is chosen. A time before the first group changes nothing. A group with exactly
		// one child runs no inner iteration, so mChildPosition keeps its old value. The last group
		// always clears the child.
		for (int i = 0; i < parserOutline.size() - 1; i++) {
			int curtime = getTime(parserOutline.get(i).getPos());
			int nexttime = getTime(parserOutline.get(i + 1).getPos());
			if (page_time >= curtime && page_time < nexttime) {
				if (mGroupPosition != i) {
					mGroupPosition = i;

				}

				List<CourseMenuChild> list = parserOutline.get(mGroupPosition)
						.getMenu();
				if (list != null && list.size() > 0) {
					for (int j = 0; j < list.size() - 1; j++) {
						int curtime_child = getTime(list.get(j).getPos());
						int nexttime_child = getTime(list.get(j + 1).getPos());
						if (page_time >= curtime_child
								&& page_time < nexttime_child) {
							mChildPosition = j;
							break;
						} else if (j == list.size() - 2
								&& page_time >= nexttime_child) {
							mChildPosition = list.size() - 1;
							break;
						}
					}
				} else {
					mChildPosition = -1;
				}

				break;
			} else if (i == parserOutline.size() - 2 && page_time >= nexttime) {
				if (mGroupPosition != i + 1) {
					mGroupPosition = i + 1;
				}
				mChildPosition = -1;
				break;
			}
		}

		// A group is expanded only when a child is selected. The adapter refresh redraws the
		// highlight from the static positions.
		if (mChildPosition >= 0) {
			elvList.expandGroup(mGroupPosition);
		}
		elvAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (vp_pdf_index == menuIndex && videoPosition != 0) {
			setPlay(0);
		} else {
			mVideoView.pause();
		}
		updateProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPosition = mVideoView.getCurrentPosition();
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		mTimer.cancel();
		updateStudyProgress();
		mVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StudyCourseActivity.this.finish();
	}

	/** 更新播放进度 */
	private void updateProgress() {
		// Two one-second jobs run. videoProgressTask starts at once on a new mTimer and posts
		// PROGRESS_CHANGED. updateDurationTask starts after one second on the long-lived timer and
		// adds one second of study time per tick while the video plays. It writes that total to
		// the database from the timer thread, so only playing seconds are counted.
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				if (mVideoView != null && mVideoView.isPlaying()) {
					handler.sendEmptyMessage(MsgPool.PROGRESS_CHANGED);
				}
			}
		};
		updateDurationTask = new TimerTask() {
			@Override
			public void run() {
				if (mVideoView != null && mVideoView.isPlaying()) {
					study_duration += 1;
					dbHelper.updateCurrentStudyDuration(
							mScorm.getCourse_sco_id(), study_duration,
							user_course_id);
				}
			}
		};
		updateDurationTimer.schedule(updateDurationTask, 1000, 1000);

		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/** 初始化MediaPlayer */
	private void initMediaPlayer() {
		// 判断清晰度
		int key = sp.getInt("key", 2);
		// The remote path is course_url + course_no + "/" + courseFile + "/1" plus a suffix: "_L"
		// for key 1, none for key 2 and "_H" for key 3. Only a course with definition 1 honours
		// the key. For example, key 3 with course C1 and folder s1 gives course_url +
		// "C1/s1/1_H.mp4".
		if (mCourse.getDefinition() == 1) {
			if (key == 1) {
				videoPath = mCourse.course_url + mCourse.getCourse_no() + "/"
						+ courseFile + "/1_L.mp4";
			} else if (key == 2) {
				videoPath = mCourse.course_url + mCourse.getCourse_no() + "/"
						+ courseFile + "/1.mp4";
			} else if (key == 3) {
				videoPath = mCourse.course_url + mCourse.getCourse_no() + "/"
						+ courseFile + "/1_H.mp4";
			}
		} else {
			videoPath = mCourse.course_url + mCourse.getCourse_no() + "/"
					+ courseFile + "/1.mp4";
		}
		// 先判断是否缓存
		// 1.查找数据库是否下载该课程
		boolean isDownloadHave = dbHelper.isDownloadHave(mScorm
				.getCourse_sco_id());
		// A downloaded copy, if the database has one, replaces the remote path.
		if (isDownloadHave) {
			Download_Course download = dbHelper.GetDownloadPath(mScorm
					.getCourse_sco_id());
			if (download != null) {
				videoPath = download.getPath();
			}
		}
		// Kept so that message 998 and isNet can tell remote from local playback.
		videoURL = videoPath;
		mVideoView.setVideoURI(Uri.parse(videoPath));
		mVideoView.start();
		// 从上次位置开始播放
		int seekTime = dbHelper.getLesson_location(user_course_id,
				mScorm.getCourse_sco_id());
		// The lesson location is stored in seconds. onPrepared seeks again once the player is
		// ready, because a seek before preparation may not take effect.
		mVideoView.seekTo(seekTime * 1000);
		dialog_loading.show();
		controller_bar.setOnSeekBarChangeListener(this);
		mVideoView.requestFocus();

		// 单击事件隐藏或显示布局
		mVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the video toggles the title, controller and right column. Returning
				// false lets the event continue to the view.
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					mController.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					if (fullscreen) {
						ll_right_layout.setVisibility(View.GONE);
					} else {
						ll_right_layout.setVisibility(View.VISIBLE);
					}
					handler.sendEmptyMessage(MsgPool.SINGLETIME);
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Also fires after a resolution switch, when videoPosition holds the pre-switch position.
		// Playback restarts only through setPlay(1), and only while the video-synced entry is on
		// screen, so the network check always applies.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// 从上次位置开始播放
				if (videoPosition != 0) {
					mVideoView.seekTo(videoPosition);
				} else {
					int seekTime = dbHelper.getLesson_location(user_course_id,
							mScorm.getCourse_sco_id());
					mVideoView.seekTo(seekTime * 1000);
				}
				if (vp_pdf_index == menuIndex) {
					setPlay(1);
				}
				ll_video_cache.setVisibility(View.GONE);
				dialog_loading.dismiss();

			}
		});
		// Returning true marks the error as handled, so the completion listener is not called
		// afterwards.
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
				showVideoErrDialog();
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});

		// A single-thread executor posts STUDY_PROGRESS every second from the start to keep the
		// PDF page and outline in step.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 设置一个刷新线程
		executor = Executors.newSingleThreadScheduledExecutor();
		// 每秒执行一次
		executor.scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
	}

	/** 播放视频失败的提示框 */
	private void showVideoErrDialog() {
		// Stops the counting tasks and playback before the dialog, and confirming closes the
		// activity.
		dialog_loading.dismiss();
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		mVideoView.stopPlayback();
		UIs.callDialogMsgPositiveButton(StudyCourseActivity.this,
				R.string.audio_paly_err, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StudyCourseActivity.this.finish();
					}
				});
	}

	/** 初始化学习记录 */
	private void initStudyRecord() {
		// The saved duration is loaded so counting continues from the stored total. The learn
		// count is raised once per onCreate, not per resume.
		updateDurationTimer = new Timer();
		/** 读取已学习的时长 */
		study_duration = dbHelper.getSession_time(user_course_id,
				mScorm.getCourse_sco_id());
		/** 获取学生学习过的次数 */
		int current_Study_Times = dbHelper.getLearn_times(user_course_id,
				mScorm.getCourse_sco_id()) + 1;// 自增1
		dbHelper.updateScorm(mScorm.getCourse_sco_id(), current_Study_Times,
				user_course_id);// 更新学习次数
	}

	/**
	 * Single handler for every injected click. The ffwd button moves the pager one page back and
	 * rew one page forward, and both set isFromUser first so onPageSelected seeks the video to the
	 * new page.
	 */
	@OnClick({ R.id.iv_back, R.id.iv_zoom, R.id.tv_resolution, R.id.ll_resolution,
			R.id.root_view, R.id.iv_video, R.id.iv_list, R.id.iv_menu, R.id.ffwd,
			R.id.pause, R.id.rew, R.id.iv_close_zoom, R.id.tv_courseName, R.id.tv_pdf })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			StudyCourseActivity.this.finish();
			break;
		case R.id.iv_zoom:
			// 判断清晰度
			int key = sp.getInt("key", 2);
			// Checking a radio button here fires the group's listener whenever the checked button
			// changes, which reloads the video at the current position.
			if (mCourse.getDefinition() == 1) {
				if (key == 1) {
					tv_resolution.setText(rb01.getText().toString());
					rb01.setChecked(true);
				} else if (key == 2) {
					tv_resolution.setText(rb02.getText().toString());
					rb02.setChecked(true);
				} else if (key == 3) {
					tv_resolution.setText(rb03.getText().toString());
					rb03.setChecked(true);
				}
			}
			// 设置横屏全屏播放
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					MyApplication.getWidth(), MyApplication.getHeight());
			// Full screen uses the full screen size and swaps the zoom button for the close
			// button.
			fl_video.setLayoutParams(params);
			mvideo_shape.setVisibility(View.GONE);
			iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
			iv_zoom.setVisibility(View.GONE);
			ll_right_layout.setVisibility(View.GONE);
			iv_close_zoom.setVisibility(View.VISIBLE);
			fullscreen = true;
			// 判断是否缓存
			boolean isDownloadHave = dbHelper.isDownloadHave(mScorm
					.getCourse_sco_id());
			// The resolution picker is offered only for a streamed course whose definition is not
			// 0. A downloaded file has a single resolution.
			if (!isDownloadHave && mCourse.getDefinition() != 0) {
				tv_resolution.setVisibility(View.VISIBLE);
			} else {
				tv_resolution.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_resolution:
			ll_resolution.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_resolution:
			ll_resolution.setVisibility(View.GONE);
			break;
		case R.id.root_view:// 显示或隐藏视频下控制器及头
			// With the video entry active, showing also brings up the bottom controller. Hiding
			// leaves the right column as it is.
			if (vp_pdf_index == menuIndex) {
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					mController.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					if (fullscreen) {
						ll_right_layout.setVisibility(View.GONE);
					} else {
						ll_right_layout.setVisibility(View.VISIBLE);
					}
					handler.sendEmptyMessage(MsgPool.SINGLETIME);
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}
			} else {
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					if (fullscreen) {
						ll_right_layout.setVisibility(View.GONE);
					} else {
						ll_right_layout.setVisibility(View.VISIBLE);
					}
					handler.sendEmptyMessage(MsgPool.SINGLETIME);
				} else {
					if (singleController != null) {
						singleController.cancel();
					}
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.iv_video:// 显示或隐藏视频布局
			// isShow tracks only this toggle, not the box's initial layout state.
			if (!isShow) {
				fl_video.setVisibility(View.VISIBLE);
				mvideo_shape.setVisibility(View.VISIBLE);
				isShow = true;
			} else {
				fl_video.setVisibility(View.GONE);
				mvideo_shape.setVisibility(View.GONE);
				isShow = false;
			}
			break;
		case R.id.iv_list:
			// Opening the outline popup hides the overlays. A second tap dismisses it.
			if (mListPopup != null) {
				if (mListPopup.isShowing()) {
					mListPopup.dismiss();
				} else {
					mListPopup.showAtLocation(ll_main, Gravity.RIGHT, 0, 0);
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.tv_pdf:
			if (mThumbPopup != null) {
				mThumbPopup.showAtLocation(ll_main, Gravity.LEFT, 0, 0);
			}
			break;
		case R.id.iv_menu:
			if (mMenuPopup != null) {
				if (mMenuPopup.isShowing()) {
					mMenuPopup.dismiss();
				} else {
					mMenuPopup.showAtLocation(ll_main, Gravity.RIGHT, 0, 0);
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.ffwd:
			// Page numbers are 0-based here. A request past the last page from rew is clamped by
			// ViewPager.
			if (mViewPager.getCurrentItem() > 0) {
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
			}
			break;
		case R.id.pause:
			// Play goes through setPlay(1), so the network check applies. The auto-hide timer
			// restarts after either action.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				iv_pause_start.setImageResource(R.drawable.button_play);
			} else {
				setPlay(1);
			}
			if (singleController != null) {
				singleController.cancel();
			}
			handler.sendEmptyMessage(MsgPool.SINGLETIME);
			break;
		case R.id.rew:
			if (mViewPager.getCurrentItem() < total_PageNum) {
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			break;
		case R.id.iv_close_zoom:
			// Restores the windowed four-sixths by one-half box and hides the resolution picker.
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
					MyApplication.getHeight() * 4 / 6,
					MyApplication.getHeight() / 2);
			fl_video.setLayoutParams(rl_params);
			mvideo_shape.setVisibility(View.VISIBLE);
			ll_right_layout.setVisibility(View.VISIBLE);
			iv_zoom.setVisibility(View.VISIBLE);
			iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
			iv_close_zoom.setVisibility(View.GONE);
			tv_resolution.setVisibility(View.GONE);
			fullscreen = false;
			break;
		}
	}

	/** 读取目录与生成PDF页菜单相关 */
	public void parseData() {
		// data.xml supplies the outline and the per-page times, and course.xml supplies the
		// navigation entries.
		parserOutline = parse.parserOutline(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])
				+ "/data.xml");
		parserTime = parse.parserTime(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])
				+ "/data.xml");
		parsertitle = parse
				.parsertitle(MyApplication
						.getCoursePathDir(mCourse.getCourse_no(),
								mScorm.getSco_url().split("/")[0])
						+ "/course.xml");
		// If several entries have action "play", the last one wins. If none does, vp_pdf_index
		// stays 0 and vp_Pdf_File stays null.
		for (int i = 0; i < parsertitle.size(); i++) {
			if (parsertitle.get(i).getAction().equals("play")) {
				vp_pdf_index = i;
				menuIndex = vp_pdf_index;
				String str = parsertitle.get(i).getSrc();
				// 与视频对应的PDF文件路径
				vp_Pdf_File = MyApplication.getCoursePathDir(
						mCourse.getCourse_no(), courseFile)
						+ "/"
						+ str;
			}
			// Entries whose src is "exit" are removed, and i-- re-checks the element that moves
			// into slot i. Removals before i have already happened and later ones lie after it, so
			// the recorded vp_pdf_index stays valid in the final list.
			if (parsertitle.get(i).getSrc().equals("exit")) {
				parsertitle.remove(i--);
			}

		}
	}

	/**
	 * Quarter-width menu. Its touch interceptor feeds every event to a detector built on MyGesture
	 * and returns false so normal list handling continues.
	 */
	private void initMenuPopWindow() throws DbException {
		int widthPopup = mWidth / 4;
		View menu_view = mInflater.inflate(R.layout.popup_menu, null);
		mMenuPopup = new PopupWindow(menu_view, widthPopup,
				LayoutParams.MATCH_PARENT);
		mMenuPopup.setFocusable(true);
		mMenuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		mMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mMenuPopup, widthPopup, FROMLEFT));
		mMenuPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		ListView mListMenu = (ListView) menu_view.findViewById(R.id.mListMenu);
		menuAdapter = new MenuAdapter(ctx, parsertitle, vp_pdf_index);
		mListMenu.setAdapter(menuAdapter);
		mListMenu.setOnItemClickListener(new OnItemClickListener() {
			private List<CourseNavchild> list;
			private OtherPdfAdapter otherPdfAdapter;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a non-video entry hides the pager and controller, opens the entry's
				// first file and pauses the video. The entry must have at least one file.
				// Selecting the video entry restores the pager and restarts playback through
				// setPlay.
				menuAdapter.refreshList(position);
				menuIndex = position;
				index = 0;
				if (vp_pdf_index != position) {
					fl_main.setVisibility(View.INVISIBLE);
					rl_other_pdf.setVisibility(View.VISIBLE);
					mController.setVisibility(View.GONE);
					/** 另一个PDF列表设置 */
					String src = parsertitle.get(position).getList().get(0)
							.getSrc();
					otherList.setVisibility(View.VISIBLE);
					openOtherPdf(src);
					/** 大纲列表设置 */
					hidenPPTElvList();
					// The inner click listener reads list and otherPdfAdapter from these fields,
					// so they always refer to the most recently selected entry.
					list = parsertitle.get(position).getList();
					otherPdfAdapter = new OtherPdfAdapter(
							StudyCourseActivity.this, list);
					otherList.setAdapter(otherPdfAdapter);
					otherList
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// index starts at 0 for each entry, so tapping the file
									// already open does nothing.
									if (index != position) {
										index = position;
										otherPdfAdapter.refresh(position);
										String src = list.get(position)
												.getSrc();
										openOtherPdf(src);
									}

								}
							});

				} else {
					fl_main.setVisibility(View.VISIBLE);
					rl_other_pdf.setVisibility(View.GONE);
					mController.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					if (fullscreen) {
						ll_right_layout.setVisibility(View.GONE);
					} else {
						ll_right_layout.setVisibility(View.VISIBLE);
					}
					showPPTElvList();
					elvList.setAdapter(elvAdapter);
					setPlay(1);
				}
			}
		});
	}

	private void showListPopup() {
		if (mListPopup != null)
			mListPopup.showAtLocation(ll_main, Gravity.RIGHT, 0, 0);
	}

	/**
	 * The outline and other-file lists share one popup, and only one is visible at a time.
	 */
	private void hidenPPTElvList() {
		elvList.setVisibility(View.GONE);
		mVideoView.pause();
		otherList.setVisibility(View.VISIBLE);

	}

	private void showPPTElvList() {
		elvList.setVisibility(View.VISIBLE);
		otherList.setVisibility(View.GONE);
		// 播放pdf对应视频
		setPlay(1);
	}

	/** 缩略图 */
	private void initThumbPopup() throws Exception {
		// Third-width thumbnail strip of the video-synced PDF. A tap sets isFromUser before
		// turning, so the video follows the chosen page.
		int widthPopup = mWidth / 3;
		View thumbView = mInflater.inflate(R.layout.popu_thumb, null);
		thumbList = (ListView) thumbView.findViewById(R.id.lv_thumb);
		mThumbPopup = new PopupWindow(thumbView, widthPopup,
				LayoutParams.MATCH_PARENT);

		mThumbPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		mThumbPopup.setFocusable(true);
		mThumbPopup.setTouchable(true);
		mThumbPopup.setOutsideTouchable(true);
		mThumbPopup.setAnimationStyle(R.style.listPopupAnimation);

		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mThumbPopup, widthPopup, FROMRIGHT));
		mThumbPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		MuPDFCore core = getPdfCore(vp_Pdf_File);
		thumbAdapter = new ListViewPdfAdapter(mInflater, core, widthPopup);
		thumbList.setAdapter(thumbAdapter);
		thumbList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isFromUser = true;
				mViewPager.setCurrentItem(position, true);
			}
		});
	}

	/** PPT大纲列表view初始化 */
	private void initListPopWindow() throws DbException {
		// One popup hosts both the outline tree and the list of another entry's files.
		int widthPopup = mWidth / 3;
		View listView = mInflater.inflate(R.layout.popup_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		elvList = (ExpandableListView) listView.findViewById(R.id.elv_list);
		otherList = (ListView) listView.findViewById(R.id.other_list);
		elvList.setLayoutParams(params);
		mListPopup = new PopupWindow(listView, widthPopup,
				LayoutParams.MATCH_PARENT);
		mListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListPopup.setFocusable(true);
		mListPopup.setTouchable(true);
		mListPopup.setOutsideTouchable(true);
		mListPopup.setAnimationStyle(R.style.menuPopupAnimation);
		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mListPopup, widthPopup, FROMLEFT));
		mListPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		initList();
	}

	/**
	 * Group and child taps return false, so ExpandableListView still expands or collapses as
	 * usual.
	 */
	private void initList() {
		elvAdapter = new ELVMenuAdapter(mInflater, parserOutline);
		elvList.setAdapter(elvAdapter);
		// 设置单选
		elvList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group tap selects the group, clears the child and seeks to the group's time.
				// For example, "1:30" gives 90 s and seekTo(90000). current_video_time is set to
				// 90, so the automatic sync will not turn back to pages starting earlier.
				mGroupPosition = groupPosition;
				mChildPosition = -1;
				int pos = getTime(parserOutline.get(groupPosition).getPos());
				current_video_time = pos;
				mVideoView.seekTo(pos * 1000);
				elvAdapter.notifyDataSetChanged();
				return false;
			}
		});
		elvList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				int pos = getTime(parserOutline.get(groupPosition).getMenu()
						.get(childPosition).getPos());
				current_video_time = pos;
				mVideoView.seekTo(pos * 1000);
				elvAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/** ViewPager相关方法 */
	private void initPPTLayout() throws Exception {
		// The pager takes the full screen height, and its width follows page 0's aspect ratio. For
		// example, a 960×540 page at height 720 gives a width of 960*720/540 = 1280. A null core
		// makes this throw, which onCreate's catch absorbs.
		MuPDFCore core = getPdfCore(vp_Pdf_File);
		int height = MyApplication.getHeight();
		PointF pageSize = core.getPageSize(0);
		int width = (int) (pageSize.x * height / pageSize.y);
		LayoutParams rParams = new LayoutParams(width, height);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fl_main.setLayoutParams(rParams);
		ViewPagerPdfAdapter viewPagerPdfAdapter = new ViewPagerPdfAdapter(
				StudyCourseActivity.this, mInflater, core);
		total_PageNum = core.countPages();
		mViewPager.setAdapter(viewPagerPdfAdapter);
		tv_pdf.setText(current_PageNum + "/" + total_PageNum);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Only a user-driven change seeks the video. A page without its own time entry uses
			// the last entry, and the seek happens only if that time is not behind the current
			// position.
			@Override
			public void onPageSelected(int position) {
				if (isFromUser) {
					if (parserTime.size() > position) {
						int pos = getTime(parserTime.get(position));
						current_video_time = pos;
						mVideoView.seekTo(pos * 1000);
						videoPosition = pos * 1000;
						setPlay(1);
					} else {
						// 对于最后一页
						int pos = getTime(parserTime.get(parserTime.size() - 1));
						int nowPos = mVideoView.getCurrentPosition();
						if ((pos * 1000) >= nowPos) {
							current_video_time = pos;
							videoPosition = pos * 1000;
							mVideoView.seekTo(pos * 1000);
							setPlay(1);
						}
					}
				}
				current_PageNum = position + 1;

				tv_pdf.setText(current_PageNum + "/" + total_PageNum);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// The stored state lets setPdfPage and the handler skip automatic turns during a drag
			// or settle.
			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging marks the coming page change as user-driven.
				mPagerState = state;
				/** 用户手动翻页 */
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isFromUser = true;
				}
			}
		});
		total_PageNum = core.countPages();
		mViewPager.setOnTouchListener(new OnTouchListener() {
			private float DownX;
			private float DownY;
			boolean ismove = true;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// A touch that moves at most 50 px on both axes between down and up counts as a
				// tap and toggles the overlays. Longer moves are left to the pager. Returning
				// false keeps paging working.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DownX = event.getX();
					DownY = event.getY();

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float moveX = event.getX() - DownX;// 计算X移动的距离
					float moveY = event.getY() - DownY;// 计算Y移动的距离

					if (Math.abs(moveX) > 50 || Math.abs(moveY) > 50) {
						ismove = true;
					} else {
						ismove = false;
					}
					if (!ismove) {
						if (rl_title.getVisibility() == View.GONE) {
							rl_title.setVisibility(View.VISIBLE);
							mController.setVisibility(View.VISIBLE);
							ll_right_layout.setVisibility(View.VISIBLE);
							if (fullscreen) {
								ll_right_layout.setVisibility(View.GONE);
							} else {
								ll_right_layout.setVisibility(View.VISIBLE);
							}
							handler.sendEmptyMessage(MsgPool.SINGLETIME);
						} else {
							if (singleController != null) {
								singleController.cancel();
							}
							rl_title.setVisibility(View.GONE);
							mController.setVisibility(View.GONE);
							ll_right_layout.setVisibility(View.GONE);
						}
						ismove = false;
					}

				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

				}
				return false;
			}
		});
	}

	/** 获取pdf的核心类--MuPDFcore */
	private MuPDFCore getPdfCore(String fileName) throws Exception {
		// Returns null for a document with zero pages, and callers must handle that. Failures from
		// the MuPDFCore constructor propagate as exceptions.
		MuPDFCore core = new MuPDFCore(StudyCourseActivity.this, fileName);
		if (core != null && core.countPages() == 0) {
			core = null;
		}
		return core;
	}

	/** 打开目录列表中其他PDF文件 */
	private void openOtherPdf(String src) {
		// The two toasts separate an empty document from an exception while opening. The
		// thumbnails here are rendered at full screen width. hidenPPTLayout runs even when the
		// core is null.
		String otherPdf_file = MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), courseFile)
				+ "/" + src;
		try {
			core = getPdfCore(otherPdf_file);
			if (core == null) {
				UIs.showToast(ctx, "解析文件错误1!", Toast.LENGTH_SHORT);
			} else {
				listViewAdapter = new ListViewPdfAdapter(mInflater, core,
						MyApplication.getWidth());
				lv_other_pdf.setAdapter(listViewAdapter);
				lv_other_pdf.setOnTouchListener(new OnTouchListener() {
					private float DownX;
					private float DownY;
					boolean ismove = true;

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							DownX = event.getX();
							DownY = event.getY();

						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							float moveX = event.getX() - DownX;// 计算X移动的距离
							float moveY = event.getY() - DownY;// 计算Y移动的距离

							if (Math.abs(moveX) > 50 || Math.abs(moveY) > 50) {
								ismove = true;
							} else {
								ismove = false;
							}
							if (!ismove) {
								// With no video on screen, showing the title keeps the bottom
								// controller hidden.
								if (rl_title.getVisibility() == View.GONE) {
									rl_title.setVisibility(View.VISIBLE);

									if (singleController != null) {
										singleController.cancel();
									}
									mController.setVisibility(View.GONE);
									ll_right_layout.setVisibility(View.VISIBLE);
									if (fullscreen) {
										ll_right_layout
												.setVisibility(View.GONE);
									} else {
										ll_right_layout
												.setVisibility(View.VISIBLE);
									}
									handler.sendEmptyMessage(MsgPool.SINGLETIME);
								} else {
									if (singleController != null) {
										singleController.cancel();
									}
									rl_title.setVisibility(View.GONE);
									mController.setVisibility(View.GONE);
									ll_right_layout.setVisibility(View.GONE);
								}
								ismove = false;
							}

						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

						}
						return false;
					}
				});
			}
			hidenPPTLayout();
		} catch (Exception e) {
			UIs.showToast(ctx, "解析文件错误2!", Toast.LENGTH_SHORT);
		}
	}

	private void hidenPPTLayout() {
		fl_main.setVisibility(View.GONE);
		rl_other_pdf.setVisibility(View.VISIBLE);
	}

	/** 获取时间格式转换 */
	public int getTime(String str) {
		// Accepts "m:s" or "h:m:s", with spaces removed before parsing. Unparsable seconds count
		// as 0, but bad hours or minutes throw NumberFormatException, and a string without ":"
		// throws on split[1]. For example, "1:02:05" gives 3600+120+5 = 3725, and "12 : 30" gives
		// 750.
		String[] split = str.split(":");
		int h = 0;
		int m;
		int s = 0;
		if (split.length == 2) {
			// 分:秒
			m = Integer.valueOf(split[0].replace(" ", ""));
			try {
				s = Integer.valueOf(split[1].replace(" ", ""));
			} catch (Exception e) {
				// 秒数无法解析时按0处理
			}
		} else {
			// 时:分:秒
			h = Integer.valueOf(split[0].replace(" ", ""));
			m = Integer.valueOf(split[1].replace(" ", ""));
			try {
				s = Integer.valueOf(split[2].replace(" ", ""));
			} catch (Exception e) {
				// 秒数无法解析时按0处理
			}
		}
		return 3600 * h + 60 * m + s;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 更新文本
		if (fromUser) {
			// Progress is in seconds, because PROGRESS_CHANGED sets the maximum in seconds. Only
			// user drags seek, since setProgress from the handler reports fromUser as false, so
			// the two never feed back into each other.
			int hour = progress / 60 / 60;

			int minute = progress / 60 % 60;

			int second = progress % 60;
			tv_time_current.setText(String.format("%02d:%02d:%02d", hour,
					minute, second));
			current_video_time = progress;
			mVideoView.seekTo(progress * 1000);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The auto-hide is stopped while the thumb is held, and onStopTrackingTouch starts it
		// again.
		if (singleController != null)
			singleController.cancel();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.sendEmptyMessage(MsgPool.SINGLETIME);
	}

	/** 更新课件活动进度 */
	private void updateStudyProgress() {
		// A position of 0 is not stored, so a video that never started cannot overwrite a saved
		// lesson location.
		int playTime = mVideoView.getCurrentPosition() / 1000; // 得到播放到的进度
		String study_date = FileUtil.getCurrentTime();
		if (playTime != 0)
			dbHelper.updateScormJL(playTime, study_date,
					mScorm.getCourse_sco_id(), user_course_id);
	}

	@Override
	protected void onDestroy() {
		// Shutting down the executor stops STUDY_PROGRESS posts. mTimer and the video task were
		// already cancelled in onPause.
		super.onDestroy();
		MyApplication.setStudyhandler(null);
		mVideoView.pause();
		updateDurationTask.cancel();
		updateDurationTimer.cancel();
		executor.shutdown();
		videoPosition = 0;
	}

	/** 实现上下滑动改变音量 */
	/** 音量调节相关 */
	private int currentVolume;
	private int maxVolume;
	private AudioManager audiomanager;

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// The volume flag is cleared when the finger lifts, before the event reaches the detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量的标志
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false from onDown tells GestureDetector the gesture was not consumed.
		firstScroll = true;// 设定是触摸屏幕后第一次scroll的标志
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Each touch sequence's first scroll sets the flag, so every swipe on these views adjusts
		// volume.
		if (firstScroll) {// 以触摸屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱
			GESTURE_FLAG = 1;// 音量
		}
		if (GESTURE_FLAG == 1) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
			if (Math.abs(distanceY) > Math.abs(distanceX)) {// 音量调节
				// distanceY is the previous y minus the current y, so an upward swipe is positive.
				// Each scroll event of at least STEP_VOLUME dp, converted to pixels, moves the
				// volume one step within 0 to maxVolume. setStreamVolume then applies the tracked
				// value silently.
				if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {
					// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时distanceY为正
					if (currentVolume < maxVolume) {
						currentVolume++;
						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI);
					}
				} else if (distanceY <= -DensityUtil.dip2px(this, STEP_VOLUME)) {
					// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER,
								AudioManager.FLAG_SHOW_UI);
					}
				}
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		}
		firstScroll = false;// 第一次scroll执行完成，修改标志
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 根据网络状态播放视频 */
	public void setPlay(final int i) {
		// Always pauses first, and then branches on isMPNetwork. A result of 1 plays at once, and
		// 2 asks in a dialog first. Any other result plays only a fully downloaded course and
		// otherwise shows a toast. With i == 0 the seek goes exactly to videoPosition, even when
		// it is 0. Otherwise it goes to videoPosition if nonzero, or else to the stored lesson
		// location in seconds times 1000.
		mVideoView.pause();
		iv_pause_start.setImageResource(R.drawable.button_play);
		if (netWorkUtil.isMPNetwork() == 1) {
			if (i == 0) {
				// 从上次位置开始播放
				mVideoView.seekTo(videoPosition);
			} else {
				// 从上次位置开始播放
				if (videoPosition != 0) {
					mVideoView.seekTo(videoPosition);
				} else {
					int seekTime = dbHelper.getLesson_location(user_course_id,
							mScorm.getCourse_sco_id());
					mVideoView.seekTo(seekTime * 1000);
				}
			}
			mVideoView.start();
			iv_pause_start.setImageResource(R.drawable.button_stop);
		} else if (netWorkUtil.isMPNetwork() == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (i == 0) {
								// 从上次位置开始播放
								mVideoView.seekTo(videoPosition);
							} else {
								// 从上次位置开始播放
								if (videoPosition != 0) {
									mVideoView.seekTo(videoPosition);
								} else {
									int seekTime = dbHelper
											.getLesson_location(user_course_id,
													mScorm.getCourse_sco_id());
									mVideoView.seekTo(seekTime * 1000);
								}
							}
							mVideoView.start();
							iv_pause_start
									.setImageResource(R.drawable.button_stop);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mVideoView.pause();
							iv_pause_start
									.setImageResource(R.drawable.button_play);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			// With no usable network, only a downloaded course plays.
			if (dbHelper.DownloadStatus(
					mScorm.getCourse_sco_id()) != DownloadStatus.DOWNLOAD_COMPLETE) {
				// 提示没有网络
				UIs.showToast(ctx, R.string.network_not_available,
						Toast.LENGTH_SHORT);
			} else {
				if (i == 0) {
					// 从上次位置开始播放
					mVideoView.seekTo(videoPosition);
				} else {
					// 从上次位置开始播放
					if (videoPosition != 0) {
						mVideoView.seekTo(videoPosition);
					} else {
						int seekTime = dbHelper.getLesson_location(
								user_course_id, mScorm.getCourse_sco_id());
						mVideoView.seekTo(seekTime * 1000);
					}
				}
				mVideoView.start();
				iv_pause_start.setImageResource(R.drawable.button_stop);
			}
		}
	}

	/** 无网络显示状态 */
	public void isNet() {
		// Acts only during remote playback. Continuing resets the mark, resumes and restarts
		// waiting downloads. Declining cancels each running download handler and marks its course
		// paused. In every other case the download dialog is shown instead.
		if (mVideoView.isPlaying() && videoURL.contains(mCourse.course_url)) {
			mVideoView.pause();
			iv_pause_start.setImageResource(R.drawable.button_play);
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.Customdialog_title);
			builder.setMessage(R.string.Customdialog_play);
			builder.setPositiveButton(R.string.Customdialog_rightPlay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.setMark(0); // 标记清0
							mVideoView.start();
							iv_pause_start
									.setImageResource(R.drawable.button_stop);
							boolean judgeWait = dbHelper.isWaitDownload();
							if (judgeWait) {
								downloadManager.onNewDownLoad();
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.Customdialog_left,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.setMark(0); // 标记清0
							List<Download_Course> stop_dlist = dbHelper
									.getINTODownloadCourse();
							// Stopping cancels each running download handler and marks that
							// course paused.
							for (int i = 0; i < stop_dlist.size(); i++) {
								String courseScoId = stop_dlist.get(i)
										.getCourse_sco_id();
								HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers
										.get(courseScoId);
								if (httpHandler != null) {
									httpHandler.cancel();
								}
								dbHelper.updateDownloadCourseStatus(courseScoId,
										DownloadStatus.PAUSE);
							}
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
		}
	}

	/**
	 * Same toggle as the root_view click. With the video entry active, showing includes the bottom
	 * controller and hiding leaves the right column as it is.
	 */
	public void showController() {
		if (vp_pdf_index == menuIndex) {
			if (rl_title.getVisibility() == View.GONE) {
				rl_title.setVisibility(View.VISIBLE);
				mController.setVisibility(View.VISIBLE);
				ll_right_layout.setVisibility(View.VISIBLE);
				if (fullscreen) {
					ll_right_layout.setVisibility(View.GONE);
				} else {
					ll_right_layout.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(MsgPool.SINGLETIME);
			} else {
				if (singleController != null) {
					singleController.cancel();
				}
				rl_title.setVisibility(View.GONE);
				mController.setVisibility(View.GONE);
			}
		} else {
			if (rl_title.getVisibility() == View.GONE) {
				rl_title.setVisibility(View.VISIBLE);
				ll_right_layout.setVisibility(View.VISIBLE);
				if (fullscreen) {
					ll_right_layout.setVisibility(View.GONE);
				} else {
					ll_right_layout.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(MsgPool.SINGLETIME);
			} else {
				if (singleController != null) {
					singleController.cancel();
				}
				rl_title.setVisibility(View.GONE);
				mController.setVisibility(View.GONE);
			}
		}
	}

	/** 设置切换清晰度radioGroup */
	public void radioGroupCheckedChange() {
		// Saves the position, stores the choice under "key" and builds the matching remote path.
		// The cache indicator then shows while the new source loads. onPrepared hides it again and
		// resumes at videoPosition.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						videoPosition = mVideoView.getCurrentPosition();
						switch (checkedId) {
						case R.id.rb01:
							tv_resolution.setText(rb01.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 1);
							editor.commit();
							videoPath = mCourse.course_url
									+ mCourse.getCourse_no() + "/"
									+ courseFile + "/1_L.mp4";
							break;
						case R.id.rb02:
							tv_resolution.setText(rb02.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 2);
							editor.commit();
							videoPath = mCourse.course_url
									+ mCourse.getCourse_no() + "/"
									+ courseFile + "/1.mp4";
							break;
						case R.id.rb03:
							tv_resolution.setText(rb03.getText().toString());
							ll_resolution.setVisibility(View.GONE);
							editor.putInt("key", 3);
							editor.commit();
							videoPath = mCourse.course_url
									+ mCourse.getCourse_no() + "/"
									+ courseFile + "/1_H.mp4";
							break;
						}
						ll_video_cache.setVisibility(View.VISIBLE);
						mVideoView.setVideoURI(Uri.parse(videoPath));
						mVideoView.seekTo(videoPosition);// 接着刚才继续播放
					}
				});
	}
}
