/*
 * One outline section with its position text and title; ELVMenuAdapter displays only the title,
 * indented.
 */
package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 大纲中的一节
 */
public class CourseMenuChild {
	private String pos;
	private String title;

	public CourseMenuChild(String pos, String title) {
		this.pos = pos;
		this.title = title;
	}

	public String getPos() {
		return pos;
	}

	public String getTitle() {
		return title;
	}
}
