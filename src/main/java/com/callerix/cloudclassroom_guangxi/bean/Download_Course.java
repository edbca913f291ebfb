/*
 * One row of DBHelper's download_course table, keyed by course_sco_id. DownloadCourseManager
 * builds the source URL as course_url + course_no + "/" + sco_folder + "/1.mp4", so "base/", "C01"
 * and "sco1" fetch "base/C01/sco1/1.mp4".
 */
package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 下载队列中的一个课件
 */
public class Download_Course {
	private String course_sco_id;
	private String course_no;
	private String course_url;
	/** 课件目录 */
	private String sco_folder;
	/**
	 * Holds a DownloadStatus constant, which DownloadCourseManager.iconOf maps to an icon.
	 */
	private int status;
	/** 下载完成后的视频文件 */
	private String path;

	public Download_Course(String course_sco_id, String course_no, String course_url,
			String sco_folder, int status, String path) {
		this.course_sco_id = course_sco_id;
		this.course_no = course_no;
		this.course_url = course_url;
		this.sco_folder = sco_folder;
		this.status = status;
		this.path = path;
	}

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public String getCourse_no() {
		return course_no;
	}

	public String getCourse_url() {
		return course_url;
	}

	public String getSco_folder() {
		return sco_folder;
	}

	public int getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}
}
