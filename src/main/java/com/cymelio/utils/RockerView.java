/*
 * Turns drags inside the view into a knob offset within the unit circle, stores it, redraws, and
 * reports it as control values through toValue. setValues places the knob from control values
 * instead, so another source can drive the same display.
 */
package com.cymelio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 摇杆: 圆内拖动的按钮, 松手回到中心.
 * getXValue()/getYValue() 为控制包的字节值 0~128, 中心为64(0x40), 向上和向右增大.
 */
public class RockerView extends View {

	/** 中心(静止)的控制值 */
	public static final int CENTER = 64;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 按钮相对中心的位置, 以半径为1
	private volatile float knobX = 0;
	/**
	 * volatile so getXValue and getYValue called on another thread see the latest touch.
	 */
	private volatile float knobY = 0;

	public RockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float radius = getRadius();
			// Offsets are scaled by the radius and y is flipped so up is positive; e.g. with
			// radius 100, a touch 150 px right of centre gives dx 1.5, scaled back to 1 below,
			// value 128.
			float dx = (event.getX() - getWidth() / 2f) / radius;
			float dy = (getHeight() / 2f - event.getY()) / radius;
			float len = (float) Math.hypot(dx, dy);
			// A diagonal full push (1, 1) is scaled to about (0.707, 0.707), which toValue turns
			// into 109 on both axes.
			if (len > 1) {
				dx /= len;
				dy /= len;
			}
			setKnob(dx, dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setKnob(0, 0);
			break;
		}
		return true;
	}

	/** 以控制值(0~128)放置按钮, 用于重力感应显示倾斜 */
	public void setValues(int xValue, int yValue) {
		setKnob((xValue - CENTER) / (float) CENTER, (yValue - CENTER) / (float) CENTER);
	}

	public int getXValue() {
		return toValue(knobX);
	}

	public int getYValue() {
		return toValue(knobY);
	}

	private void setKnob(float x, float y) {
		knobX = x;
		knobY = y;
		invalidate();
	}

	/** 相对中心的偏移(-1~1)换算成控制值 0~128 */
	public static int toValue(float offset) {
		// Clamped to 0..128; e.g. offset 0.5 gives 96 and offset -2 gives 0.
		return Math.max(0, Math.min(2 * CENTER, Math.round(CENTER + offset * CENTER)));
	}

	private float getRadius() {
		// At least 1 so a view of size 0 still yields finite offsets.
		return Math.max(1, Math.min(getWidth(), getHeight()) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius - 2, paint);
		paint.setStyle(Paint.Style.FILL);
		// The knob travels 2/3 of the radius and has radius 1/3, so at full deflection its edge
		// meets the ring.
		canvas.drawCircle(cx + knobX * radius * 2 / 3, cy - knobY * radius * 2 / 3, radius / 3, paint);
	}
}
