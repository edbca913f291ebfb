/*
 * One PDF under a menu entry: a title that OtherPdfAdapter shows, plus its source.
 */
package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 菜单项下的一个PDF
 */
public class CourseNavchild {
	private String title;
	private String src;

	public CourseNavchild(String title, String src) {
		this.title = title;
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public String getSrc() {
		return src;
	}
}
