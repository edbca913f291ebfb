/*
 * Keeps opened activities on a static stack. finishActivity drops the entry without finishing the
 * activity, while AppExit pops and finishes every remaining one, newest first.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 打开着的Activity，退出时全部关闭
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
