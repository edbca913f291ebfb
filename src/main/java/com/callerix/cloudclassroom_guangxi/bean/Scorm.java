/*
 * Serializable courseware record. DBHelper stores it in the scorm table under the pair
 * course_sco_id and user_course_id, next to progress columns this class does not carry.
 */
package com.callerix.cloudclassroom_guangxi.bean;

import java.io.Serializable;

/**
 * 课件(SCO)，sco_url 的第一段是课件目录
 */
public class Scorm implements Serializable {
	private static final long serialVersionUID = 1L;

	private String course_sco_id;
	private String sco_name;
	private String sco_url;

	public Scorm() {
	}

	public Scorm(String course_sco_id, String sco_name, String sco_url) {
		this.course_sco_id = course_sco_id;
		this.sco_name = sco_name;
		this.sco_url = sco_url;
	}

	public String getCourse_sco_id() {
		return course_sco_id;
	}

	public String getSco_name() {
		return sco_name;
	}

	public String getSco_url() {
		return sco_url;
	}
}
