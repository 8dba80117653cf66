/*
 * A horizontal stepper control holds a value from 0 to 63 and shows it in a text view as the value
 * minus 32, with a background image chosen by band. A sideways drag moves the value in 50-pixel
 * steps from the base kept at the last release, and the sub and add children step the shown number
 * by one. changeImaage clamps the value and stores it in delta and lastProgress, and getProgress
 * reads the number back from the text.
 */
package com.cymelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelio.R;

public class Seekbar_H extends RelativeLayout implements View.OnTouchListener ,View.OnClickListener{

	private static final String TAG = "123456";
	private ImageView seek_iv;
	private float x;
	private float y;
	private int baseProgress = 32;
	private int lastProgress = 32;
	private int delta;
	private TextView tvProgress;
	public Seekbar_H(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.seekbar_h, this);
		seek_iv = (ImageView) findViewById(R.id.seek_iv);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		View l_v = findViewById(R.id.sub);
		View r_v = findViewById(R.id.add);
		l_v.setOnClickListener(this);
		r_v.setOnClickListener(this);
		setOnTouchListener(this);
	}

	public Seekbar_H(Context context) {
		super(context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			Log.e(TAG, "onTouchEvent: up " + delta);
			if (delta != 0) {
				// After changeImaage, delta holds the clamped absolute value, so on release it
				// becomes the base for the next drag.
				baseProgress = delta;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float tx = event.getX();
			// Whole 50-pixel steps from the press point, truncated toward zero: a 120-pixel move
			// right gives 2, while a 40-pixel move gives 0 and changes nothing.
			delta = (int) ((tx - x) / 50);
			Log.e(TAG, "onTouch: p--- " + delta);
			//根据手指移动,改变图片 
			if (delta != 0) {
				changeImaage(delta+baseProgress);
				// Shows the clamped value: with base 32 and delta 2, the value 34 is shown as "2".
				tvProgress.setText(lastProgress-32+"");
			}
			break;
		}
		return true;
	}
	
	private void changeImaage(int progress){
		// Bands map values to images, and values over 63 or under 0 are clamped to 63 or 0 in the
		// chain. Values 30 to 35 get the neutral image from the check after the chain, and exactly
		// 0 matches no branch.
		if(progress>35&&progress<42){
			seek_iv.setImageResource(R.drawable.seek_bg_add1);
		}else if(progress>41&&progress<48){
			seek_iv.setImageResource(R.drawable.seek_bg_add2);
		}else if(progress>47&&progress<54){
			seek_iv.setImageResource(R.drawable.seek_bg_add3);
		}else if(progress>53&&progress<60){
			seek_iv.setImageResource(R.drawable.seek_bg_add4);
		}else if(progress>59&&progress<64){
			seek_iv.setImageResource(R.drawable.seek_bg_add5);
		}else if (progress > 63) {
			progress = 63;
			seek_iv.setImageResource(R.drawable.seek_bg_add5);
		}else if(progress>0&&progress<5){
			seek_iv.setImageResource(R.drawable.seek_bg_sub5);
		}else if(progress>4&&progress<13){
			seek_iv.setImageResource(R.drawable.seek_bg_sub4);
		}else if(progress>12&&progress<19){
			seek_iv.setImageResource(R.drawable.seek_bg_sub3);
		}else if(progress>18&&progress<25){
			seek_iv.setImageResource(R.drawable.seek_bg_sub2);
		}else if(progress>24&&progress<30){
			seek_iv.setImageResource(R.drawable.seek_bg_sub1);
		}else if (progress < 0) {
			progress = 0;
			seek_iv.setImageResource(R.drawable.seek_bg_sub5);
		}
		if(progress>29&&progress<36){
			seek_iv.setImageResource(R.drawable.seek_bg);
		}
		delta = progress;
		lastProgress = progress;
	}
	/**
	 * 设置进度信息: 显示值为 progress-32
	 * @param progress
	 */
	public void setProgress(int progress){
		changeImaage(progress);
		baseProgress = progress ;
		tvProgress.setText(progress-32+"");
	}
	/**获取进度信息: 显示值加32*/
	public int getProgress(){
		return Integer.parseInt(tvProgress.getText().toString())+32;
	}

	@Override
	public void onClick(View v) {
		// An add that would reach 32, or a sub that would reach -33, leaves the text unchanged,
		// and the re-read below drops that step.
		progress = Integer.parseInt(tvProgress.getText().toString());
		switch (v.getId()) {
		case R.id.add:
			progress++;
			if(progress<32){
				
				tvProgress.setText(progress+"");
			}
			break;
		case R.id.sub:
			progress--;
			if(progress>-33){
				tvProgress.setText(progress+"");
			}
			break;
		default:
			break;
		}
		progress = Integer.parseInt(tvProgress.getText().toString());
		changeImaage(progress+32);
		baseProgress = progress+32;
	}
	private int progress ;
}
