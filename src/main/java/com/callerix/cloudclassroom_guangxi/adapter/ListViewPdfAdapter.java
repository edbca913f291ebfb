/*
 * Lists every page of an open PDF from top to bottom, one row per page as counted by the core.
 * Each row comes from ViewPagerPdfAdapter.pageView, so its page number and image look the same as
 * in the pager, drawn at the width passed to the constructor.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callerix.pdf.MuPDFCore;

/**
 * PDF各页自上而下排列(缩略图与其他PDF)
 */
public class ListViewPdfAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final MuPDFCore core;
	private final int width;

	public ListViewPdfAdapter(LayoutInflater inflater, MuPDFCore core, int width) {
		this.inflater = inflater;
		this.core = core;
		this.width = width;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		// The item is the page index itself, boxed.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ViewPagerPdfAdapter.pageView(inflater, parent, core, position, width);
	}
}
