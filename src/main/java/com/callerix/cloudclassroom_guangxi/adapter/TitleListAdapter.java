/*
 * Base class for one-column title lists. Subclasses supply getTitle, and each item is bound into
 * item_list's tv_name, with the row at index selected shown in color. select changes that index
 * and calls notifyDataSetChanged so the visible rows repaint. The static highlight helper is
 * shared with ELVMenuAdapter, so both kinds of list look alike.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.R;

import java.util.List;

/**
 * 一行一个标题的列表，选中项高亮
 */
public abstract class TitleListAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	protected final List<T> list;
	/**
	 * Index of the highlighted row; a value outside 0..getCount()-1 highlights nothing.
	 */
	private int selected;

	protected TitleListAdapter(Context context, List<T> list, int selected) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.selected = selected;
	}

	protected abstract String getTitle(T item);

	protected void select(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.item_list, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		tv.setText(getTitle(list.get(position)));
		// Every bind sets both the background and the text color, so a recycled row never keeps a
		// previous highlight.
		highlight(tv, position == selected);
		return view;
	}

	static void highlight(TextView tv, boolean selected) {
		tv.setBackgroundColor(selected ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
		tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
	}
}
