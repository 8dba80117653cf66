/*
 * Plays the video file named by the intent's "video path" extra in a full-screen VideoView with
 * standard media controls, and closes the activity as soon as playback completes.
 */
package com.cymelio.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放本地录像, 播放完或返回时结束
 */
public class MyVideoPlayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag hides the status bar for the whole window while this player is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // The extra key must match the sender's key exactly, space included; a missing extra gives
        // a null path.
        videoView.setVideoPath(getIntent().getStringExtra("video path"));
        videoView.start();
    }
}
