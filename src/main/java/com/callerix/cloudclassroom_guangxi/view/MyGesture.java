/*
 * Closes a popup when a fling in the configured direction travels more than a quarter of the
 * popup's width.
 */
package com.callerix.cloudclassroom_guangxi.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.callerix.cloudclassroom_guangxi.ui.StudyCourseActivity;

/**
 * 弹出层上朝其所在一侧的快速滑动关闭弹出层：FROMLEFT 为从左向右滑(弹出层靠右)，FROMRIGHT 为从右向左滑
 */
public class MyGesture extends GestureDetector.SimpleOnGestureListener {

	private final PopupWindow popup;
	private final int width;
	private final int from;

	public MyGesture(PopupWindow popup, int width, int from) {
		this.popup = popup;
		this.width = width;
		this.from = from;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// GestureDetector can pass a null first event; nothing is done then.
		if (e1 == null) {
			return false;
		}
		// dx is the horizontal travel, negated for FROMRIGHT so that a leftward swipe counts as
		// positive; for a 300 px width it must exceed 75 px (integer division) before the popup
		// closes, and true is returned only then.
		float dx = e2.getX() - e1.getX();
		if (from == StudyCourseActivity.FROMRIGHT) {
			dx = -dx;
		}
		// 滑动超过弹出层宽度的四分之一
		if (dx > width / 4 && popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
