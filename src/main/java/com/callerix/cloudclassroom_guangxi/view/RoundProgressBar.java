/*
 * Ring-shaped progress view: the setters store max and progress under a lock and request a redraw,
 * and onDraw paints a gray ring with a blue arc on top of it.
 */
package com.callerix.cloudclassroom_guangxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上以蓝色圆弧画出进度
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		// postInvalidate lets both setters be called from a background thread, such as a download
		// thread.
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Clamped to max: with max 100, a value of 150 becomes 100.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 10f;
		paint.setStrokeWidth(stroke);
		// The ring is inset by the stroke width; for example a 100 px wide view uses a 10 px
		// stroke on the box from 10 to 90.
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		// The arc starts at 12 o'clock (-90°) and sweeps clockwise; progress 25 of 100 gives 90°.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
