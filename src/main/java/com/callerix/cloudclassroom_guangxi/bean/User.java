/*
 * User profile carried inside Login, with id, UUID, status, real name and avatar readable through
 * getters only; the class sets no field itself.
 */
package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 用户
 */
public class User {
	private int id;
	private String uuid;
	private int status;
	private String realname;
	private String avatar;

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public int getStatus() {
		return status;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}
}
