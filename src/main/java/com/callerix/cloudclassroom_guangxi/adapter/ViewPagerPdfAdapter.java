/*
 * Shows a PDF one screen per page, with the page count taken from the core. When the pager asks
 * for a page, pageView builds its view, which is added to the container and returned as the page
 * key, then removed again in destroyItem. pageView is static and also serves ListViewPdfAdapter.
 */
package com.callerix.cloudclassroom_guangxi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.pdf.MuPDFCore;

/**
 * 视频PDF一页一屏
 */
public class ViewPagerPdfAdapter extends PagerAdapter {

	private final LayoutInflater inflater;
	private final MuPDFCore core;

	public ViewPagerPdfAdapter(Context context, LayoutInflater inflater, MuPDFCore core) {
		this.inflater = inflater;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity match is all
		// that is needed.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages render at half the width reported by MyApplication; a width of 1920 gives pages
		// drawn 960 pixels wide.
		View view = pageView(inflater, container, core, position, MyApplication.getWidth() / 2);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 一页的图像及页码 */
	static View pageView(LayoutInflater inflater, ViewGroup parent, MuPDFCore core, int page,
			int width) {
		View view = inflater.inflate(R.layout.item_pdf_page, parent, false);
		((TextView) view.findViewById(R.id.tv_page)).setText(String.valueOf(page + 1));
		// A failed render is logged and the view is returned with only its number, so one bad page
		// does not break the list or the pager.
		try {
			((ImageView) view.findViewById(R.id.iv_page)).setImageBitmap(core.drawPage(page,
					width));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
