/*
 * One menu entry holding a title, action, source and a list of child PDFs. MenuAdapter displays
 * the title, and the child list is of the type OtherPdfAdapter displays.
 */
package com.callerix.cloudclassroom_guangxi.bean;

import java.util.List;

/**
 * course.xml 的菜单项：action 为 play 的是视频及其PDF，其他项列出各自的PDF
 */
public class CourseNav {
	private String title;
	private String action;
	private String src;
	private List<CourseNavchild> list;

	public CourseNav(String title, String action, String src, List<CourseNavchild> list) {
		this.title = title;
		this.action = action;
		this.src = src;
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public String getAction() {
		return action;
	}

	public String getSrc() {
		return src;
	}

	public List<CourseNavchild> getList() {
		return list;
	}
}
