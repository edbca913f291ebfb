/*
 * Lists the user's exams from EXAM_URL, sending user_id, with one row per exam that shows its name
 * and score.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import com.callerix.cloudclassroom_guangxi.HttpUrls;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试及成绩
 */
public class MyTestFragment extends BaseListFragment {

	@Override
	protected String getUrl() {
		return HttpUrls.EXAM_URL;
	}

	@Override
	protected boolean withUserId() {
		return true;
	}

	@Override
	protected List<String> parseRows(String json) {
		List<String> rows = new ArrayList<String>();
		// Each object needs exam_name and score; for example Math with 90 gives the row "Math
		// 90分".
		for (JsonObject exam : gson.fromJson(json, JsonObject[].class)) {
			rows.add(exam.get("exam_name").getAsString() + "  " + exam.get("score").getAsString()
					+ "分");
		}
		return rows;
	}
}
