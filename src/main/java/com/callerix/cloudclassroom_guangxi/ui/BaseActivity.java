/*
 * Base class for logged-in screens. onCreate registers the activity with AppManager and builds the
 * helpers that subclasses use: network, config preferences, parser, database, download manager,
 * inflater and screen width. onDestroy undoes the registration. Subclasses must call
 * super.onCreate before touching these fields, because they are null until then.
 */
package com.callerix.cloudclassroom_guangxi.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.tools.AppManager;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.callerix.cloudclassroom_guangxi.tools.ParserUtil;

import java.util.List;

/**
 * 登录后各页面的基类
 */
public class BaseActivity extends FragmentActivity {

	protected NetWorkUtil netWorkUtil;
	protected SharedPreferences sp;
	/**
	 * context and ctx both refer to this activity.
	 */
	protected Context context;
	protected Context ctx;
	protected String user_id;
	/** 加载中对话框 */
	protected ProgressDialog dialog_loading;
	protected ParserUtil parse;
	protected DBHelper dbHelper;
	protected DownloadCourseManager downloadManager;
	protected LayoutInflater mInflater;
	/** 屏幕宽度 */
	protected int mWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		ctx = this;
		netWorkUtil = NetWorkUtil.getInstance(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// Read once, at creation, from the config preferences, and empty when nobody has logged
		// in; a later change is not seen until the activity is recreated.
		user_id = sp.getString("user_id", "");
		dialog_loading = new ProgressDialog(this);
		dialog_loading.setMessage("加载中...");
		parse = new ParserUtil();
		dbHelper = new DBHelper(this);
		// The download manager shares this activity's DBHelper instance.
		downloadManager = new DownloadCourseManager(this, dbHelper);
		mInflater = LayoutInflater.from(this);
		mWidth = MyApplication.getWidth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a loading dialog that is still showing from outliving the
		// activity's window.
		dialog_loading.dismiss();
		AppManager.getAppManager().finishActivity(this);
	}

	/** 应用是否在后台 */
	public boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		for (int i = 0; processes != null && i < processes.size(); i++) {
			ActivityManager.RunningAppProcessInfo p = processes.get(i);
			if (p.processName.equals(context.getPackageName())) {
				// Only the process named after the package is checked. Any importance other than
				// foreground counts as background, and a missing entry or a null list gives false.
				return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
