/*
 * A vertical stepper control holds a value from 0 to 63 and shows it in a text view as the value
 * minus 32, with a background image chosen by band. An upward drag raises the value and a downward
 * drag lowers it, in 50-pixel steps from the base kept at the last release, and the sub and add
 * children step the shown number by one. changeImaage clamps the value and records it in delta and
 * lastProgress, and getProgress reads the number back from the text.
 */
package com.cymelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelio.R;

public class Seekbar_V extends RelativeLayout implements View.OnTouchListener ,View.OnClickListener{
	private ImageView seek_iv;
	private static final String TAG = "123456";
	private RelativeLayout seek_v;
	private float x;
	private float y;
	private int baseProgress = 32;
	private int lastProgress = 32;
	private TextView tv_progress;
	private int delta;

	public Seekbar_V(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.seekbar_v, this);
		seek_iv = (ImageView) findViewById(R.id.seek_iv);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		View top = findViewById(R.id.sub);
		View bottom = findViewById(R.id.add);
		top.setOnClickListener(this);
		bottom.setOnClickListener(this);
		setOnTouchListener(this);
	}

	public Seekbar_V(Context context) {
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
			if (delta != 0) {
				// delta now holds the clamped absolute value from changeImaage, so it becomes the
				// base for the next drag.
				baseProgress = delta;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float ty = event.getY();
			// Y grows downward, so the sign is flipped: moving the finger up 120 pixels gives 2,
			// and moving it down 40 pixels gives 0.
			delta = (int) (-(ty - y) / 50);
			//根据手指移动,改变图片 
			if (delta != 0) {
				changeImaage(delta + baseProgress);
				tv_progress.setText((lastProgress-32)+"");
			}
			break;
		}
		return true;
	}

	/**根据进度调整图片*/
	private void changeImaage(int progress) {
		// The bands here use 19 to 23 for sub2 and 24 to 29 for sub1, unlike the horizontal
		// control. Exactly 0 matches no branch and keeps the current image.
		if(progress>35&&progress<42){
			seek_iv.setImageResource(R.drawable.seek_bgv_add1);
		}else if(progress>41&&progress<48){
			seek_iv.setImageResource(R.drawable.seek_bgv_add2);
		}else if(progress>47&&progress<54){
			seek_iv.setImageResource(R.drawable.seek_bgv_add3);
		}else if(progress>53&&progress<60){
			seek_iv.setImageResource(R.drawable.seek_bgv_add4);
		}else if(progress>59&&progress<64){
			seek_iv.setImageResource(R.drawable.seek_bgv_add5);
		}else if (progress > 63) {
			progress = 63;
			seek_iv.setImageResource(R.drawable.seek_bgv_add5);
		}else if(progress>0&&progress<5){
			seek_iv.setImageResource(R.drawable.seek_bgv_sub5);
		}else if(progress>4&&progress<13){
			seek_iv.setImageResource(R.drawable.seek_bgv_sub4);
		}else if(progress>12&&progress<19){
			seek_iv.setImageResource(R.drawable.seek_bgv_sub3);
		}else if(progress>18&&progress<24){
			seek_iv.setImageResource(R.drawable.seek_bgv_sub2);
		}else if(progress>23&&progress<30){
			seek_iv.setImageResource(R.drawable.seek_bgv_sub1);
		}else if (progress < 0) {
			progress = 0;
			seek_iv.setImageResource(R.drawable.seek_bgv_sub5);
		}
		if(progress>29&&progress<36){
			seek_iv.setImageResource(R.drawable.seek_bgv);
		}
		delta = progress;
		lastProgress = progress;
	}
	/**
	 * 设置进度
	 * 
	 * @param progress
	 *            进度值, 显示值为 progress-32
	 */
	public void setProgress(int progress) {
		changeImaage(progress);
		baseProgress = progress ;
		tv_progress.setText((progress-32)+"");
	}

	/**
	 * 获取进度信息: 显示值加32
	 */
	public int getProgress() {
		return (Integer.parseInt(tv_progress.getText().toString()))+32;
	}

	@Override
	public void onClick(View v) {
		progress = Integer.parseInt(tv_progress.getText().toString());
		switch (v.getId()) {
		case R.id.add:
			progress++;
			if(progress<32){
				
				tv_progress.setText(progress+"");
			}
			break;
		case R.id.sub:
			progress--;
			//显示范围:-32~31
			if(progress>-33){
				tv_progress.setText(progress+"");
			}
			break;
		default:
			break;
		}
		progress = Integer.parseInt(tv_progress.getText().toString());
		// The value is re-read from the text, so a step past 31 or below -32 that was not shown
		// moves neither the image nor the base.
		changeImaage(progress+32);
		baseProgress = progress+32;
	}
	private int progress ;
}
