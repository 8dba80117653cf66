/*
 * Application startup. It stores the screen size as landscape dimensions, prepares a shared
 * SoundPool holding two button sounds, and calls Vitamio; other screens read the static fields.
 */
package com.cymelio.activity;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cymelio.R;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;

public class MyApplication extends Application{
	// 使用到SoundPool
	public static int width = 0;
	public static int height = 0;
	private static Context context;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// In portrait the two sides are swapped so width is always the longer side; for example,
		// 1080x1920 gives width 1920 and height 1080.
		if (dm.widthPixels < dm.heightPixels) {
			width = dm.heightPixels;
			height = dm.widthPixels;
		} else {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}

		initSound();
		//vitamio
		Vitamio.isInitialized(this);

	}

	public void initSound() {
		// API 21 and later use the builder with the music stream; older versions use the
		// constructor with the system stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(4);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		} else {
			mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);
		}

		// Sounds are stored under keys 2 and 3; calling playSound with any other id unboxes a null
		// and throws.
		soundID.put(2, mSoundPool.load(this, R.raw.button, 1));
		soundID.put(3, mSoundPool.load(this, R.raw.btn_middle, 1));
	}

	public static int playSound(int id, int loop) {
		// Plays at full volume on both sides, priority 0 and normal rate; loop follows SoundPool,
		// where 0 plays once and -1 repeats.
		return mSoundPool.play(soundID.get(id), 1.0f, 1.0f, 0, loop, 1.0f);
	}
}
