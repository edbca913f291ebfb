/*
 * Builds the download prompt dialog with CustomDialog; both buttons reset MyApplication's mark to
 * 0 before acting on the download queue. Continue calls onNewDownLoad only when WAIT rows exist,
 * and that call itself returns early if something is already running. Stop cancels the handler of
 * every DOWNLOADING row and sets those rows to PAUSE.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.callerix.cloudclassroom_guangxi.DownloadStatus;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.view.CustomDialog;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class CustomDialogUtil {

	/** 移动网络下询问是否继续下载：继续则有等待的课件时重启队列，否则暂停正在下载的 */
	public static void PopDownDialog(Context context, final DBHelper dbHelper,
			final DownloadCourseManager downloadManager) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.Customdialog_title);
		builder.setMessage(R.string.Customdialog_download);
		builder.setPositiveButton(R.string.Customdialog_rightDownload,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting to 0 lets ConnectionChangeReceiver send 999 again on the next
						// change of that kind.
						MyApplication.setMark(0);
						if (dbHelper.isWaitDownload()) {
							downloadManager.onNewDownLoad();
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.Customdialog_left,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.setMark(0);
						for (Download_Course d : dbHelper.getINTODownloadCourse()) {
							// The handler leaves the shared map before it is cancelled, so
							// onNewDownLoad no longer counts it as running.
							HttpHandler<File> handler = DownloadCourseManager.downloadHandlers
									.remove(d.getCourse_sco_id());
							if (handler != null) {
								handler.cancel();
							}
							// PAUSE rows are not WAIT rows, so the queue does not restart them on
							// its own.
							dbHelper.updateDownloadCourseStatus(d.getCourse_sco_id(),
									DownloadStatus.PAUSE);
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
