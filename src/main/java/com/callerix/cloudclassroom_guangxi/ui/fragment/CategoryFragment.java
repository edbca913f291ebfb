/*
 * Lists course categories from CATEGORY_URL as a plain string array, sent without user_id.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import com.callerix.cloudclassroom_guangxi.HttpUrls;

/**
 * 课程分类
 */
public class CategoryFragment extends BaseListFragment {

	@Override
	protected String getUrl() {
		return HttpUrls.CATEGORY_URL;
	}

	@Override
	protected boolean withUserId() {
		return false;
	}
}
