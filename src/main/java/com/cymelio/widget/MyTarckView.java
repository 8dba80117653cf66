/*
 * Records the finger's path as points while drawing is allowed, and on release steps through them
 * every 40 ms on the UI thread, moving TrackActivity's ball to each point and setting control
 * values from the direction of the segment just walked. A new touch or cleanTrack stops the walk
 * and resets the values to the centre, as does the step after the last point.
 */
package com.cymelio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cymelio.activity.TrackActivity;
import com.cymelio.utils.RockerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹飞行: 手指画出路径, 松手后小球(TrackActivity.traclball)沿路径移动,
 * getTrackValueX/Y 为指向当前路段的控制值 0~128, 中心64, 向上和向右增大; 路径走完或没有路径时回到中心.
 */
public class MyTarckView extends View {

	/** 是否允许画轨迹(轨迹模式) */
	public static boolean isTouched = true;
	private static final long STEP_MS = 40;
	private final List<PointF> points = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 while no walk runs; during a walk, the index of the point the ball last reached.
	 */
	private int index = -1;
	private volatile int valueX = RockerView.CENTER;
	private volatile int valueY = RockerView.CENTER;

	private final Runnable follow = new Runnable() {
		@Override
		public void run() {
			// Also ends at once for a tap with a single point, since index 0 plus 1 reaches the
			// size.
			if (index + 1 >= points.size()) {
				stop();
				return;
			}
			PointF from = points.get(index);
			PointF to = points.get(++index);
			float len = (float) Math.hypot(to.x - from.x, to.y - from.y);
			if (len > 0) {
				// Example: from (0, 0) to (3, -4) on screen, length 5, gives valueX toValue(0.6) =
				// 102 and valueY toValue(0.8) = 115; zero-length segments keep the previous
				// values.
				valueX = RockerView.toValue((to.x - from.x) / len);
				valueY = RockerView.toValue((from.y - to.y) / len);
			}
			ImageView ball = TrackActivity.traclball;
			if (ball != null) {
				// Adds this view's left and top and subtracts half the ball's size so the ball's
				// centre sits on the point.
				ball.setX(getLeft() + to.x - ball.getWidth() / 2f);
				ball.setY(getTop() + to.y - ball.getHeight() / 2f);
			}
			postDelayed(this, STEP_MS);
		}
	};

	public MyTarckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 新建时为画轨迹模式, 与 TrackActivity.onCreate 选中的模式一致
		isTouched = true;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouched) {
			// Not consumed, so the touch can reach other views while drawing is off.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cleanTrack();
			points.add(new PointF(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			points.add(new PointF(event.getX(), event.getY()));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Runs the first step at once; later steps follow through postDelayed.
			index = 0;
			follow.run();
			break;
		}
		return true;
	}

	/** 清除轨迹, 停止小球 */
	public void cleanTrack() {
		stop();
		points.clear();
		invalidate();
	}

	private void stop() {
		removeCallbacks(follow);
		index = -1;
		valueX = RockerView.CENTER;
		valueY = RockerView.CENTER;
	}

	public int getTrackValueX() {
		return valueX;
	}

	public int getTrackValueY() {
		return valueY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (points.isEmpty()) {
			return;
		}
		Path path = new Path();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (PointF p : points) {
			path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}
}
