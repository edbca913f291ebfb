/*
 * Title list over CourseNav menu entries, starting with the given index highlighted and showing
 * each entry's title.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.content.Context;

import com.callerix.cloudclassroom_guangxi.bean.CourseNav;

import java.util.List;

/**
 * 课件菜单
 */
public class MenuAdapter extends TitleListAdapter<CourseNav> {

	public MenuAdapter(Context context, List<CourseNav> list, int selected) {
		super(context, list, selected);
	}

	@Override
	protected String getTitle(CourseNav item) {
		return item.getTitle();
	}

	public void refreshList(int position) {
		// Moves the highlight to position and redraws the list through select.
		select(position);
	}
}
