/*
 * Title list over the PDFs of one menu entry, with index 0 highlighted on creation and each PDF
 * shown by its title.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.content.Context;

import com.callerix.cloudclassroom_guangxi.bean.CourseNavchild;

import java.util.List;

/**
 * 菜单项下的PDF列表，打开的第一个选中
 */
public class OtherPdfAdapter extends TitleListAdapter<CourseNavchild> {

	public OtherPdfAdapter(Context context, List<CourseNavchild> list) {
		super(context, list, 0);
	}

	@Override
	protected String getTitle(CourseNavchild item) {
		return item.getTitle();
	}

	public void refresh(int position) {
		// Moves the highlight to position; select redraws the list.
		select(position);
	}
}
