/*
 * One outline chapter holding its position text, title and section list. ELVMenuAdapter shows pos
 * and title as a group row and the title of each section as a child row.
 */
package com.callerix.cloudclassroom_guangxi.bean;

import java.util.List;

/**
 * 大纲中的一章：开始时间、标题和其下各节
 */
public class CourseMenu {
	private String pos;
	private String title;
	private List<CourseMenuChild> menu;

	public CourseMenu(String pos, String title, List<CourseMenuChild> menu) {
		this.pos = pos;
		this.title = title;
		this.menu = menu;
	}

	public String getPos() {
		return pos;
	}

	public String getTitle() {
		return title;
	}

	public List<CourseMenuChild> getMenu() {
		return menu;
	}
}
