/*
 * Integer codes for the kinds of course; the values jump from 3 to 5, with no 4.
 */
package com.callerix.cloudclassroom_guangxi;

public class CourseType {
	
	/**
	 * 单个视频课
	 */
	public static final int SINGLEVIDEO = 1;
	
	/**
	 * PDF课
	 */
	public static final int PDFCOURSE = 2;
	
	/**
	 * 学习包课
	 */
	public static final int STUDYCOURSE = 3;
	
	/**
	 * web课列表
	 */
	public static final int WEBCOURSE = 5;

}
