/*
 * Runs a one-at-a-time video download queue kept in DBHelper's download_course table.
 * onNewDownLoad returns if any DOWNLOADING row still has a live handler in the shared map;
 * otherwise it starts the oldest WAIT row. start marks the item DOWNLOADING in the database and on
 * its icon, fetches the file with an HTTP GET through NetWorkUtil's client, and keeps the handler
 * under course_sco_id. Progress and icons go to views registered under the same id in
 * MyApplication.pbMaps and ivMaps. On success the path is saved and the next item starts; on
 * failure the item is paused.
 */
package com.callerix.cloudclassroom_guangxi.download;

import android.content.Context;
import android.widget.ImageView;

import com.callerix.cloudclassroom_guangxi.DownloadStatus;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.callerix.cloudclassroom_guangxi.view.RoundProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 课件视频下载队列：一次下载一个，完成后开始下一个等待的
 */
public class DownloadCourseManager {

	/** 正在下载的，键为课件ID；与 MyApplication.downloadHandlers 是同一个表 */
	public static Map<String, HttpHandler<File>> downloadHandlers = MyApplication.downloadHandlers;

	private final Context context;
	private final DBHelper dbHelper;

	public DownloadCourseManager(Context context, DBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
	}

	/** 没有正在下载的时，开始第一个等待的 */
	public void onNewDownLoad() {
		// A DOWNLOADING row counts as running only while the shared map holds its handler; a row
		// left DOWNLOADING without one does not block the queue.
		for (Download_Course d : dbHelper.getINTODownloadCourse()) {
			if (downloadHandlers.containsKey(d.getCourse_sco_id())) {
				return;
			}
		}
		// WAIT rows come back in rowid order, so the item queued earliest starts first.
		List<Download_Course> waiting = dbHelper.getDownloadCourse(DownloadStatus.WAIT);
		if (!waiting.isEmpty()) {
			start(waiting.get(0));
		}
	}

	private void start(Download_Course d) {
		final String id = d.getCourse_sco_id();
		String url = d.getCourse_url() + d.getCourse_no() + "/" + d.getSco_folder() + "/1.mp4";
		// The local file keeps the name 1.mp4 inside the folder returned by
		// MyApplication.getCoursePathDir for this course and courseware.
		final String target = MyApplication.getCoursePathDir(d.getCourse_no(), d.getSco_folder())
				+ "/1.mp4";
		// Database and icon switch to DOWNLOADING before the request starts, so other screens see
		// the item as running at once.
		dbHelper.updateDownloadCourseStatus(id, DownloadStatus.DOWNLOADING);
		showStatus(id, DownloadStatus.DOWNLOADING);
		HttpHandler<File> handler = NetWorkUtil.getInstance(context).getHttp().download(
				HttpRequest.HttpMethod.GET, url, target, null, true, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						RoundProgressBar pb = MyApplication.pbMaps.get(id);
						// A zero or unknown total skips the update and avoids dividing by zero;
						// 512 of 2048 bytes gives 25.
						if (pb != null && total > 0) {
							pb.setMax(100);
							pb.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The handler is removed first so that the following onNewDownLoad sees
						// nothing running and starts the next WAIT item.
						downloadHandlers.remove(id);
						dbHelper.updateDownloadComplete(id, target);
						showStatus(id, DownloadStatus.DOWNLOAD_COMPLETE);
						onNewDownLoad();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure pauses this item and starts nothing else; the queue moves again
						// only on a later onNewDownLoad call.
						downloadHandlers.remove(id);
						dbHelper.updateDownloadCourseStatus(id, DownloadStatus.PAUSE);
						showStatus(id, DownloadStatus.PAUSE);
					}
				});
		// Stored under the id so CustomDialogUtil can find and cancel it.
		downloadHandlers.put(id, handler);
	}

	private static void showStatus(String id, int status) {
		// A status icon is only updated when an ImageView is registered under this id; otherwise
		// nothing happens.
		ImageView iv = MyApplication.ivMaps.get(id);
		if (iv != null) {
			iv.setImageResource(iconOf(status));
		}
	}

	/** 下载图标：等待、下载中、已下载，其余为可下载 */
	public static int iconOf(int status) {
		switch (status) {
		case DownloadStatus.WAIT:
			return R.drawable.download_wait;
		case DownloadStatus.DOWNLOADING:
			return R.drawable.download_run;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			return R.drawable.download_done;
		default:
			return R.drawable.download_none;
		}
	}
}
