/*
 * Local SQLite store with four tables. saveAllCourse replaces all courses at once, while scorm
 * rows are updated or inserted per course_sco_id and user_course_id so their progress columns
 * survive a refresh. Progress getters read single columns through scormInt, and the updaters write
 * them through updateScormRow. download_course is the queue DownloadCourseManager works from:
 * saveDownloadCourse adds rows, downloads reads them by status in rowid order, and the update
 * methods move them between DownloadStatus values. Every method gets the database from the helper
 * itself, so callers never open it first.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callerix.cloudclassroom_guangxi.DownloadStatus;
import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.bean.Scorm;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：用户课程、课件学习记录、下载队列、通知
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Version 1: onCreate builds the tables on first open, and onUpgrade runs only if this
		// number is raised.
		super(context, "cloudclassroom.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keyed by user_course_id, so one course number can appear under several user courses.
		db.execSQL("CREATE TABLE course (user_course_id INTEGER PRIMARY KEY, course_no TEXT,"
				+ " course_name TEXT, course_url TEXT, definition INTEGER)");
		// Keyed by the pair, so one courseware item keeps separate progress for each user course;
		// the progress columns start at 0.
		db.execSQL("CREATE TABLE scorm (course_sco_id TEXT, user_course_id INTEGER,"
				+ " sco_name TEXT, sco_url TEXT, lesson_location INTEGER DEFAULT 0,"
				+ " session_time INTEGER DEFAULT 0, learn_times INTEGER DEFAULT 0,"
				+ " study_date TEXT, PRIMARY KEY (course_sco_id, user_course_id))");
		// One queue row per courseware id; saving the same id again replaces the row.
		db.execSQL("CREATE TABLE download_course (course_sco_id TEXT PRIMARY KEY,"
				+ " course_no TEXT, course_url TEXT, sco_folder TEXT, status INTEGER, path TEXT)");
		db.execSQL("CREATE TABLE notice (id TEXT PRIMARY KEY, title TEXT, content TEXT,"
				+ " time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 用课程列表替换所有课程；已有课件的学习记录保留 */
	public void saveAllCourse(List<Course> courses, List<List<Scorm>> scos) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The course rows are cleared inside the transaction, so a failure anywhere rolls back
			// to the previous list.
			db.delete("course", null, null);
			for (int i = 0; i < courses.size(); i++) {
				Course c = courses.get(i);
				ContentValues cv = new ContentValues();
				cv.put("user_course_id", c.getUser_course_id());
				cv.put("course_no", c.getCourse_no());
				cv.put("course_name", c.getCourse_name());
				cv.put("course_url", c.course_url);
				cv.put("definition", c.getDefinition());
				db.insert("course", null, cv);
				// scos must run parallel to courses: scos.get(i) holds the items of
				// courses.get(i), and a shorter scos list throws IndexOutOfBoundsException. Items
				// missing from the new lists stay in scorm untouched.
				for (Scorm s : scos.get(i)) {
					ContentValues sv = new ContentValues();
					sv.put("sco_name", s.getSco_name());
					sv.put("sco_url", s.getSco_url());
					String[] key = { s.getCourse_sco_id(), c.getUser_course_id() + "" };
					// Updating first keeps lesson_location, session_time, learn_times and
					// study_date. Only when no row matched is a row inserted with its key columns
					// and default progress, so item "s1", already studied under course 7, keeps
					// its values while a new "s2" starts at 0.
					if (db.update("scorm", sv, "course_sco_id=? AND user_course_id=?", key) == 0) {
						sv.put("course_sco_id", s.getCourse_sco_id());
						sv.put("user_course_id", c.getUser_course_id());
						db.insert("scorm", null, sv);
					}
				}
			}
			// Without this mark endTransaction rolls everything back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<Course> getCourses() {
		List<Course> list = new ArrayList<Course>();
		Cursor c = getReadableDatabase().rawQuery("SELECT course_no, course_name, course_url,"
				+ " definition, user_course_id FROM course ORDER BY user_course_id", null);
		while (c.moveToNext()) {
			list.add(new Course(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
					c.getInt(4)));
		}
		c.close();
		return list;
	}

	public List<Scorm> getScorms(int user_course_id) {
		List<Scorm> list = new ArrayList<Scorm>();
		Cursor c = getReadableDatabase().rawQuery("SELECT course_sco_id, sco_name, sco_url"
				+ " FROM scorm WHERE user_course_id=? ORDER BY rowid",
				new String[] { user_course_id + "" });
		while (c.moveToNext()) {
			list.add(new Scorm(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}

	/** 上次播放到的位置(秒) */
	public int getLesson_location(int user_course_id, String course_sco_id) {
		return scormInt("lesson_location", user_course_id, course_sco_id);
	}

	/** 已学习的时长(秒) */
	public int getSession_time(int user_course_id, String course_sco_id) {
		return scormInt("session_time", user_course_id, course_sco_id);
	}

	/** 学习次数 */
	public int getLearn_times(int user_course_id, String course_sco_id) {
		return scormInt("learn_times", user_course_id, course_sco_id);
	}

	public void updateScorm(String course_sco_id, int learn_times, int user_course_id) {
		ContentValues cv = new ContentValues();
		cv.put("learn_times", learn_times);
		updateScormRow(cv, course_sco_id, user_course_id);
	}

	public void updateCurrentStudyDuration(String course_sco_id, int session_time,
			int user_course_id) {
		ContentValues cv = new ContentValues();
		cv.put("session_time", session_time);
		updateScormRow(cv, course_sco_id, user_course_id);
	}

	/** 保存播放位置(秒)与学习日期 */
	public void updateScormJL(int lesson_location, String study_date, String course_sco_id,
			int user_course_id) {
		ContentValues cv = new ContentValues();
		cv.put("lesson_location", lesson_location);
		cv.put("study_date", study_date);
		updateScormRow(cv, course_sco_id, user_course_id);
	}

	private int scormInt(String column, int user_course_id, String course_sco_id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM scorm"
				+ " WHERE course_sco_id=? AND user_course_id=?",
				new String[] { course_sco_id, user_course_id + "" });
		// A missing row yields 0, the same as an item never studied.
		int value = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return value;
	}

	private void updateScormRow(ContentValues cv, String course_sco_id, int user_course_id) {
		// Missing rows are not created; the update then changes nothing.
		getWritableDatabase().update("scorm", cv, "course_sco_id=? AND user_course_id=?",
				new String[] { course_sco_id, user_course_id + "" });
	}

	/** 加入或替换下载队列中的一行 */
	public void saveDownloadCourse(Download_Course d) {
		ContentValues cv = new ContentValues();
		cv.put("course_sco_id", d.getCourse_sco_id());
		cv.put("course_no", d.getCourse_no());
		cv.put("course_url", d.getCourse_url());
		cv.put("sco_folder", d.getSco_folder());
		cv.put("status", d.getStatus());
		cv.put("path", d.getPath());
		// replace deletes any row with the same id and inserts a new one with a new rowid, so a
		// re-saved item moves to the end of the rowid-ordered queue.
		getWritableDatabase().replace("download_course", null, cv);
	}

	/** 已下载完成 */
	public boolean isDownloadHave(String course_sco_id) {
		return DownloadStatus(course_sco_id) == DownloadStatus.DOWNLOAD_COMPLETE;
	}

	public Download_Course GetDownloadPath(String course_sco_id) {
		List<Download_Course> list = downloads("course_sco_id=?", course_sco_id);
		// Returns the first match or null; the primary key allows at most one.
		return list.isEmpty() ? null : list.get(0);
	}

	public int DownloadStatus(String course_sco_id) {
		Download_Course d = GetDownloadPath(course_sco_id);
		// Items never queued report NO_DOWNLOAD instead of null.
		return d == null ? DownloadStatus.NO_DOWNLOAD : d.getStatus();
	}

	public boolean isWaitDownload() {
		return !getDownloadCourse(DownloadStatus.WAIT).isEmpty();
	}

	public boolean isDownLoading() {
		return !getINTODownloadCourse().isEmpty();
	}

	/** 正在下载的 */
	public List<Download_Course> getINTODownloadCourse() {
		return getDownloadCourse(DownloadStatus.DOWNLOADING);
	}

	/** 某状态的下载，按加入的先后 */
	public List<Download_Course> getDownloadCourse(int status) {
		// The status is bound as a string argument.
		return downloads("status=?", status + "");
	}

	public void updateDownloadCourseStatus(String course_sco_id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		getWritableDatabase().update("download_course", cv, "course_sco_id=?",
				new String[] { course_sco_id });
	}

	/** 下载完成：状态5并保存文件路径 */
	public void updateDownloadComplete(String course_sco_id, String path) {
		ContentValues cv = new ContentValues();
		cv.put("status", DownloadStatus.DOWNLOAD_COMPLETE);
		cv.put("path", path);
		getWritableDatabase().update("download_course", cv, "course_sco_id=?",
				new String[] { course_sco_id });
	}

	public void deleteCourseItem(String course_sco_id) {
		getWritableDatabase().delete("download_course", "course_sco_id=?",
				new String[] { course_sco_id });
	}

	/**
	 * where is pasted into the SQL while its value is bound as the single argument, so each
	 * caller's condition must hold exactly one "?".
	 */
	private List<Download_Course> downloads(String where, String arg) {
		List<Download_Course> list = new ArrayList<Download_Course>();
		Cursor c = getReadableDatabase().rawQuery("SELECT course_sco_id, course_no, course_url,"
				+ " sco_folder, status, path FROM download_course WHERE " + where
				+ " ORDER BY rowid", new String[] { arg });
		while (c.moveToNext()) {
			list.add(new Download_Course(c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), c.getInt(4), c.getString(5)));
		}
		c.close();
		return list;
	}

	public void saveNotice(String id, String title, String content, String time) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("title", title);
		cv.put("content", content);
		cv.put("time", time);
		// Keyed by id, so saving a notice again overwrites it.
		getWritableDatabase().replace("notice", null, cv);
	}
}
