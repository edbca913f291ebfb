/*
 * Lists the user's classes from USER_CLASS as a plain string array, sending the saved user_id.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import com.callerix.cloudclassroom_guangxi.HttpUrls;

/**
 * 我的班级
 */
public class MyClassFragment extends BaseListFragment {

	@Override
	protected String getUrl() {
		return HttpUrls.USER_CLASS;
	}

	@Override
	protected boolean withUserId() {
		return true;
	}
}
