/*
 * Lists the courses recommended to the user, sending user_id; the JSON is read as Course objects
 * and only their names are shown.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import com.callerix.cloudclassroom_guangxi.HttpUrls;
import com.callerix.cloudclassroom_guangxi.bean.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程
 */
public class RecommendFragment extends BaseListFragment {

	@Override
	protected String getUrl() {
		return HttpUrls.RECOMMEND_URL;
	}

	@Override
	protected boolean withUserId() {
		return true;
	}

	@Override
	protected List<String> parseRows(String json) {
		List<String> rows = new ArrayList<String>();
		// The response must be a JSON array of course objects, and each row is one course's name.
		for (Course course : gson.fromJson(json, Course[].class)) {
			rows.add(course.getCourse_name());
		}
		return rows;
	}
}
