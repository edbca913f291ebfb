/*
 * Sets up process-wide state when the app starts and serves it through static fields and
 * accessors. onCreate stores the instance and application context, installs CrashHandler, picks
 * external storage when it is mounted and its root exists or else the internal files directory,
 * creates the two named root folders there, and captures display metrics. The directory getters
 * then build a tree under rootFile: a Json folder, and per user a folder named from the saved
 * user_id holding Json, COURSE, resource and img, with course and sub-folders nested under COURSE.
 * Each folder getter creates its folder on demand, so they must run after onCreate.
 */
package com.callerix.cloudclassroom_guangxi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.Title_Manifest;
import com.callerix.cloudclassroom_guangxi.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_guangxi.tools.CrashHandler;
import com.callerix.cloudclassroom_guangxi.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主Application
 * 
 */

public class MyApplication extends Application {

	/**
	 * 根目录
	 */
	public static File sdRoot;

	/**
	 * Set only in onCreate, to DIRNAME under external storage or under the internal files
	 * directory; every folder getter below builds on it, so a getter called before onCreate sees
	 * it as null.
	 */
	public static File rootFile;
	/**
	 * 更名前的根目录
	 */
	public static File deleteFile;
	/**
	 * Folder names under the chosen storage root; onCreate creates both side by side, DIRNAME as
	 * rootFile and Delete_DIRNAME as deleteFile.
	 */
	public static final String DIRNAME = "CloudClassRoom_guangxi";
	public static final String Delete_DIRNAME = "CloudClassRoom";

	/**
	 * Application context stored in onCreate; getUserDir reads preferences through it, so it must
	 * be set before any per-user folder is requested.
	 */
	public static Context context;

	public static MyApplication instance;
	/** 仅有选项卡列表 */
	public static TabHost onlyTabHost = null;

	/** 是否正在使用GPRS网络播放 */
	public static boolean IsGPRS = false;

	public static int mark = 0;

	/**
	 * Process-wide HashMaps keyed by string, without synchronisation; the _r maps and the plain
	 * maps form two separate sets of progress bars, image views and download handlers, and an
	 * entry stays until some caller removes it.
	 */
	public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();

	public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();

	public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();

	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();

	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();

	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();

	/**
	 * Static copy of the user id; getUserDir does not read it and takes the id from the config
	 * preferences instead, so the two can differ.
	 */
	public static String user_id;



	/**
	 * Filled in onCreate from the resources; getWidth and getHeight read it and throw
	 * NullPointerException if called earlier.
	 */
	public static DisplayMetrics metrics;

	/**
	 * Static, yet set through the instance method setHandler, so the handler set last is the one
	 * every caller of getHandler receives.
	 */
	private static Handler handler = null;

	private static Handler studyhandler = null;

	private List<Title_Manifest> group = new ArrayList<Title_Manifest>();

	private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();

	/**
	 * One LayoutParams object created with the application and handed out by getWindowParams, so
	 * changes made through it are seen by every caller.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	/** 课程名称 **/
	public static String Course_name;
	/** 班级/专题ID **/
	public static int userCourseID;
	/** 课程 **/
	public static Course mCourse;
	private ConnectionChangeReceiver myReceiver;// 网络状态广播接收者类

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that getInstance, used in the internal-storage branch below, returns
		// this object instead of constructing a new one.
		instance = this;
		MyApplication.context = getApplicationContext();
		CrashHandler.getInstance().init(getApplicationContext());
		// External storage is used only when it reports MEDIA_MOUNTED and its root directory
		// exists; if either check fails, both folders go under the internal files directory.
		boolean sdcard_Exist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()); // 判断SD卡是否存在
		boolean isRootDirExist = Environment.getExternalStorageDirectory()
				.exists();
		if (sdcard_Exist && isRootDirExist) {
			File sdRoot = Environment.getExternalStorageDirectory();
			// 判断SD卡上的目录
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			deleteFile = new File(sdRoot, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
		} else {
			File sdRoot = MyApplication.getInstance().getFilesDir();
			// 判断应用内部存储上的目录
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			deleteFile = new File(sdRoot, Delete_DIRNAME);
			if (!deleteFile.exists()) {
				deleteFile.mkdirs();
			}
		}
		metrics = getResources().getDisplayMetrics();

	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);

	}

	/**
	 * 获得当前进程的Context
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		// Returns the object stored by onCreate; only when that has not run yet does it build one
		// with new.
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 全局json文件夹
	 * 
	 * @return
	 */
	public static String getJsonDir() {

		File jsonDir = new File(rootFile, "Json");
		if (!jsonDir.exists()) {
			jsonDir.mkdirs();
		}
		String jsonPath = jsonDir.getAbsolutePath();
		return jsonPath;
	}

	/**
	 * 用户最外层文件夹
	 * 
	 * @return
	 */
	public static String getUserDir() {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The folder is named by user_id from the config preferences, or "no" when none is saved;
		// for user_id 1234 the path is rootFile/1234, and all per-user folders below hang from it.
		File userDir = new File(rootFile, sp.getString("user_id", "no"));
		if (!userDir.exists()) {
			userDir.mkdirs();
		}
		String userPath = userDir.getAbsolutePath();
		return userPath;
	}

	/**
	 * 用户json文件夹
	 * 
	 * @return
	 */
	public static String getUserJsonDir() {
		File jsonDir = new File(getUserDir(), "Json");
		if (!jsonDir.exists()) {
			jsonDir.mkdirs();
		}
		String jsonPath = jsonDir.getAbsolutePath();
		return jsonPath;
	}

	/**
	 * 用户课程文件夹
	 * 
	 * @return
	 */
	public static String getUserCourseDir() {
		File courseDir = new File(getUserDir(), "COURSE");
		if (!courseDir.exists()) {
			courseDir.mkdirs();
		}
		String coursePath = courseDir.getAbsolutePath();
		return coursePath;
	}

	/**
	 * 某课程文件夹
	 *
	 * @return
	 */
	public static String getCourseDir(String courseFolderName) {
		// Each call walks the chain: getCourseDir("c1") goes through getUserCourseDir and
		// getUserDir, each creating its folder if needed, and returns rootFile/<user>/COURSE/c1.
		File courseDir = new File(getUserCourseDir(), courseFolderName);
		if (!courseDir.exists()) {
			courseDir.mkdirs();
		}
		String coursePath = courseDir.getAbsolutePath();
		return coursePath;
	}

	/**
	 * 课程中的某个文件夹
	 *
	 * @return
	 */
	public static String getCoursePathDir(String courseFolderName, String pathFolderName) {
		File courseDir = new File(getCourseDir(courseFolderName), pathFolderName);
		if (!courseDir.exists()) {
			courseDir.mkdirs();
		}
		String coursePath = courseDir.getAbsolutePath();
		return coursePath;
	}

	/**
	 * 课程ZIP包保存地址
	 * 
	 * @return
	 */
	public static String getDataSavePath(String courseFolderName, String pathFolderName) {

		// Creates the folders up to pathFolderName but not the zip itself; getDataSavePath("c1",
		// "p1") returns rootFile/<user>/COURSE/c1/p1/data.zip.
		File zipFile=new File(getCoursePathDir(courseFolderName,pathFolderName),"data.zip");
		String zipPath = zipFile.getAbsolutePath();
		return zipPath;
	}


	/**
	 * 用户本地资源文件夹
	 * 
	 * @return
	 */
	public static String getResourceDir() {
		File imgDir = new File(getUserDir(), "resource");
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		String imgPath = imgDir.getAbsolutePath();
		return imgPath;
	}

	/**
	 * 用户头像等非课程中的图片文件夹
	 * 
	 * @return
	 */
	public static String getImgDir() {
		File imgDir = new File(getUserDir(), "img");
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		String imgPath = imgDir.getAbsolutePath();
		return imgPath;
	}

	public static Context getAppContext() {
		return MyApplication.context;
	}

	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}

	public List<Title_Manifest> getGroup() {
		return group;
	}

	public void setGroup(List<Title_Manifest> group) {
		this.group = group;
	}

	public HashMap<String, List<Title_Manifest>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<Title_Manifest>> child) {
		this.child = child;
	}

	public static Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		MyApplication.handler = handler;
	}

	public String getVersion() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	public static String getCourse_name() {
		return Course_name;
	}

	public static void setCourse_name(String course_name) {
		Course_name = course_name;
	}

	/**
	 * 获取班级/专题ID
	 * 
	 * @return
	 */
	public static int getUserCourseID() {
		return userCourseID;
	}

	/**
	 * 设置班级/专题ID
	 * 
	 */
	public static void setUserCourseID(int userCourseID) {
		MyApplication.userCourseID = userCourseID;
	}

	public static Course getmCourse() {
		return mCourse;
	}

	public static void setmCourse(Course mCourse) {
		MyApplication.mCourse = mCourse;
	}

	public static Handler getStudyhandler() {
		return studyhandler;
	}

	public static void setStudyhandler(Handler studyhandler) {
		MyApplication.studyhandler = studyhandler;
	}

	public static int getMark() {
		return mark;
	}

	public static void setMark(int mark) {
		MyApplication.mark = mark;
	}

	public static boolean isIsGPRS() {
		return IsGPRS;
	}

	public static void setIsGPRS(boolean isGPRS) {
		IsGPRS = isGPRS;
	}
}
