/*
 * Serializable course record, stored as one row of DBHelper's course table keyed by
 * user_course_id.
 */
package com.callerix.cloudclassroom_guangxi.bean;

import java.io.Serializable;

/**
 * 课程
 */
public class Course implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 课程包所在地址 */
	public String course_url;
	private String course_no;
	private String course_name;
	/** 1: 有多种清晰度 */
	private int definition;
	/** 用户课程(班级/专题)ID */
	private int user_course_id;

	/**
	 * Leaves every field at its default, null or 0.
	 */
	public Course() {
	}

	/**
	 * The arguments come in the order DBHelper.getCourses selects its columns: course_no,
	 * course_name, course_url, definition, user_course_id.
	 */
	public Course(String course_no, String course_name, String course_url, int definition,
			int user_course_id) {
		this.course_no = course_no;
		this.course_name = course_name;
		this.course_url = course_url;
		this.definition = definition;
		this.user_course_id = user_course_id;
	}

	public String getCourse_no() {
		return course_no;
	}

	public String getCourse_name() {
		return course_name;
	}

	public int getDefinition() {
		return definition;
	}

	public int getUser_course_id() {
		return user_course_id;
	}
}
