/*
 * Feeds an ExpandableListView with course outline chapters as groups and their sections as
 * children. Both kinds of row go through one row helper that uses TitleListAdapter's highlight
 * colors. Selection is not stored here: every bind reads the static
 * StudyCourseActivity.mGroupPosition and mChildPosition, where an mChildPosition of -1 means the
 * chapter row itself is selected. A changed selection therefore shows only after the list binds
 * its rows again.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.CourseMenu;
import com.callerix.cloudclassroom_guangxi.ui.StudyCourseActivity;

import java.util.List;

/**
 * 视频大纲：章及其下各节，高亮 StudyCourseActivity 中选中的章节
 */
public class ELVMenuAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final List<CourseMenu> list;

	public ELVMenuAdapter(LayoutInflater inflater, List<CourseMenu> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every chapter must carry a non-null section list, since its size is read directly.
		return list.get(groupPosition).getMenu().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getMenu().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		CourseMenu menu = list.get(groupPosition);
		// A chapter row reads pos, two spaces, then title; pos "1" and title "Basics" give "1
		// Basics".
		return row(convertView, parent, menu.getPos() + "  " + menu.getTitle(),
				StudyCourseActivity.mGroupPosition == groupPosition
						&& StudyCourseActivity.mChildPosition == -1);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Sections are indented by four spaces and are highlighted only when both stored indices
		// match, so section 2 of chapter 0 lights up for mGroupPosition 0 and mChildPosition 2.
		return row(convertView, parent, "    " + list.get(groupPosition).getMenu()
				.get(childPosition).getTitle(), StudyCourseActivity.mGroupPosition == groupPosition
				&& StudyCourseActivity.mChildPosition == childPosition);
	}

	private View row(View convertView, ViewGroup parent, String text, boolean selected) {
		// Reuses a recycled row when one is given; otherwise it inflates item_list without
		// attaching it, since the list adds the row itself.
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.item_list, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		tv.setText(text);
		TitleListAdapter.highlight(tv, selected);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
