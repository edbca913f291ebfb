/*
 * Learning centre screen. onResume reloads the user's courses from the database, each with its sco
 * list, and shows them as expandable groups. Tapping a sco opens the study screen; when the
 * package is not yet local, openSco first downloads data.zip and extracts it. Tapping a row's
 * download icon writes a WAIT record through queueDownload and notifies the download manager. Each
 * child row registers its progress bar and icon in MyApplication's maps under the sco id, so
 * progress can be drawn onto it from elsewhere.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_guangxi.DownloadStatus;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.bean.Scorm;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.tools.DBHelper;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.callerix.cloudclassroom_guangxi.tools.UIs;
import com.callerix.cloudclassroom_guangxi.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_guangxi.view.RoundProgressBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心：数据库中的用户课程及其课件；点课件学习，点下载图标加入下载队列
 */
public class LearnCenterFragment extends Fragment {

	/**
	 * Created in onCreateView, which runs before onResume reads from it.
	 */
	private DBHelper dbHelper;
	private DownloadCourseManager downloadManager;
	/**
	 * Parallel lists: scos.get(i) holds the sco list of courses.get(i), and both the adapter and
	 * the click handler index them by group position.
	 */
	private final List<Course> courses = new ArrayList<Course>();
	private final List<List<Scorm>> scos = new ArrayList<List<Scorm>>();
	private CourseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbHelper = new DBHelper(getActivity());
		downloadManager = new DownloadCourseManager(getActivity(), dbHelper);
		View view = inflater.inflate(R.layout.fragment_learn_center, container, false);
		ExpandableListView elv = (ExpandableListView) view.findViewById(R.id.elv_course);
		adapter = new CourseAdapter(inflater);
		elv.setAdapter(adapter);
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				openSco(courses.get(groupPosition), scos.get(groupPosition).get(childPosition));
				// Returning true marks the click as handled.
				return true;
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are rebuilt from the database on every resume, so changes made on other
		// screens show when the user returns.
		courses.clear();
		scos.clear();
		for (Course course : dbHelper.getCourses()) {
			courses.add(course);
			scos.add(dbHelper.getScorms(course.getUser_course_id()));
		}
		adapter.notifyDataSetChanged();
	}

	/** 课件包不在本地时先下载 data.zip 并解压，再打开学习页面 */
	private void openSco(final Course course, final Scorm scorm) {
		// The package folder is the first segment of sco_url; for example unit1/index.html gives
		// unit1.
		String folder = scorm.getSco_url().split("/")[0];
		final String dir = MyApplication.getCoursePathDir(course.getCourse_no(), folder);
		// A course.xml in the folder is taken as proof that the package is already extracted, so
		// no network is needed.
		if (new File(dir, "course.xml").exists()) {
			startStudy(course, scorm);
			return;
		}
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(getActivity());
		if (!netWorkUtil.isNetworkAvailable()) {
			UIs.showToast(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT);
			return;
		}
		final String zip = MyApplication.getDataSavePath(course.getCourse_no(), folder);
		// The URL is course_url followed by course_no, the folder and data.zip; for example course
		// C01 with folder unit1 gives course_url + C01/unit1/data.zip.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.GET, course.course_url
				+ course.getCourse_no() + "/" + folder + "/data.zip", zip, null, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						try {
							FileUtil.unzip(zip, dir);
							startStudy(course, scorm);
						} catch (Exception e) {
							// Uses the application context because the fragment may be detached by
							// the time the download ends; startStudy checks for that case itself.
							UIs.showToast(MyApplication.getAppContext(), e.toString(),
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIs.showToast(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
					}
				});
	}

	private void startStudy(Course course, Scorm scorm) {
		// Skips the launch when the fragment is no longer attached, as can happen after a slow
		// download.
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), StudyCourseActivity.class);
		// Course and Scorm go in under the keys course and scrom; putExtra accepts them only
		// because they are Serializable or Parcelable.
		intent.putExtra("course", course);
		intent.putExtra("scrom", scorm);
		intent.putExtra("user_course_id", course.getUser_course_id());
		startActivity(intent);
	}

	/** 加入下载队列 */
	private void queueDownload(Course course, Scorm scorm, ImageView iv) {
		String id = scorm.getCourse_sco_id();
		int status = dbHelper.DownloadStatus(id);
		// A sco that is already downloading or complete is not queued again; every other status,
		// WAIT included, writes a new record.
		if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.DOWNLOAD_COMPLETE) {
			return;
		}
		// The record holds what the manager needs to fetch the package: sco id, course number,
		// base URL and folder, with status WAIT and no further value.
		dbHelper.saveDownloadCourse(new Download_Course(id, course.getCourse_no(),
				course.course_url, scorm.getSco_url().split("/")[0], DownloadStatus.WAIT, null));
		iv.setImageResource(DownloadCourseManager.iconOf(DownloadStatus.WAIT));
		downloadManager.onNewDownLoad();
	}

	private class CourseAdapter extends BaseExpandableListAdapter {
		private final LayoutInflater inflater;

		CourseAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getGroupCount() {
			return courses.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return scos.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return courses.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return scos.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored.
			View view = inflater.inflate(R.layout.item_list, parent, false);
			((TextView) view.findViewById(R.id.tv_name)).setText(courses.get(groupPosition)
					.getCourse_name());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final Course course = courses.get(groupPosition);
			final Scorm scorm = scos.get(groupPosition).get(childPosition);
			String id = scorm.getCourse_sco_id();
			View view = inflater.inflate(R.layout.item_sco, parent, false);
			((TextView) view.findViewById(R.id.tv_name)).setText(scorm.getSco_name());
			final ImageView iv = (ImageView) view.findViewById(R.id.iv_download);
			iv.setImageResource(DownloadCourseManager.iconOf(dbHelper.DownloadStatus(id)));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					queueDownload(course, scorm, iv);
				}
			});
			// Registers this row's progress bar and icon under the sco id and replaces any earlier
			// row's entries, so updates always reach the newest view.
			MyApplication.pbMaps.put(id, (RoundProgressBar) view.findViewById(R.id.pb_download));
			MyApplication.ivMaps.put(id, iv);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
