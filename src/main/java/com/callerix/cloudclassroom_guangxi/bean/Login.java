/*
 * Login response carrying status, system UUID, class-teacher flag and user, exposed through
 * getters only; the class assigns none of its fields itself.
 */
package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 登录接口返回
 */
public class Login {
	private int status;
	private String system_uuid;
	private int is_class_teacher;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getSystem_uuid() {
		return system_uuid;
	}

	public int getIs_class_teacher() {
		return is_class_teacher;
	}

	public User getUser() {
		return user;
	}
}
