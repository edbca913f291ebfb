/*
 * Forwards connectivity broadcasts to the study screen's Handler and ignores them when
 * MyApplication holds none. Sending 999 sets the mark flag to 1, and either button of
 * CustomDialogUtil.PopDownDialog resets it to 0, so a repeat waits for the user's answer.
 */
package com.callerix.cloudclassroom_guangxi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;

/**
 * 网络变化通知学习页面：断网发998，切换到移动网络发999(一次，直到标记被清除)
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler handler = MyApplication.getStudyhandler();
		if (handler == null) {
			return;
		}
		int type = NetWorkUtil.getInstance(context).isMPNetwork();
		if (type == 0) {
			handler.sendEmptyMessage(998);
		} else if (type == 2 && MyApplication.getMark() == 0) {
			MyApplication.setMark(1);
			handler.sendEmptyMessage(999);
		}
	}
}
