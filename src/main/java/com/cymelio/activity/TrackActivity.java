/*
 * Drives a device by joystick or by preset motion patterns, building a five-byte frame in the
 * static datas array. A timer runs every 20 ms and fills bytes 1 to 4: from the rocker and the
 * track view in free mode, or from roundDatas, eightDatas or rectangleDatas when a pattern is
 * chosen. Byte 0 is never written here. onClick keeps exactly one mode flag set, and chageState
 * refreshes the icons and the track view. onDestroy clears the static flag and stops the timer.
 */
package com.cymelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymelio.R;
import com.cymelio.widget.MyTarckView;
import com.cymelio.utils.RockerView;

import java.util.Timer;
import java.util.TimerTask;

public class TrackActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ic_track)
    ImageView icTrack;
    @BindView(R.id.ic_rectangle)
    ImageView icRectangle;
    @BindView(R.id.ic_eight)
    ImageView icEight;
    @BindView(R.id.ic_round)
    ImageView icRound;
    @BindView(R.id.track_back)
    ImageView trackBack;
    @BindView(R.id.trackview)
    MyTarckView trackview;
    @BindView(R.id.trackrock)
    RockerView trackrock;
    private boolean isTrack ;
    private boolean isRectangle;
    private boolean isCircle;
    private boolean iseight;
    public static boolean isTrackView;
    public static byte[] datas;
    public static ImageView traclball;
    private long startTime;
    private long oldTime;
    private boolean rectangleflag;
    private boolean eflag;
    private int eChoice;
    /**
     * Interval in milliseconds between direction flips of the figure-eight.
     */
    private static final float ETIMEOUT = 3800;
    private int choice;
    /**
     * Length of each rectangle step in milliseconds; during its last 400 ms no byte is written.
     */
    private static final float TIMEOUT = 1800;
    private static final float ZTIMEOUT = 2000;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        ButterKnife.bind(this);
        traclball = (ImageView) findViewById(R.id.traclball);
        icTrack.setImageResource(R.drawable.track_04_pre);
        initView();
        isTrackView = true;
        // Allocated before the timer starts, because the first tick runs immediately.
        datas = new byte[5];
        isTrack = true;
        startDatasTimer();
    }

    public void startDatasTimer() {
        // The null check keeps a second call from creating another timer.
        if (timer == null) {
            timer = new Timer();
            // Runs on the Timer's own thread rather than the UI thread: first at once, then every
            // 20 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isTrack) {
                        // Rocker values go into bytes 1 and 2 and track-view values into bytes 3
                        // and 4; each cast keeps only the low 8 bits.
                        datas[1] = (byte) trackrock.getYValue();
                        datas[2] = (byte) trackrock.getXValue();
                        datas[3] = (byte) trackview.getTrackValueY();
                        datas[4] = (byte) trackview.getTrackValueX();
                    }
                    if (isCircle) {
                        roundDatas();
                    }
                    if (iseight) {
                        eightDatas();
                    }
                    if (isRectangle) {
                        rectangleDatas();
                    }
                }
            }, 0, 20);
        }
    }

    private void initView() {
        trackBack.setOnClickListener(this);
        icEight.setOnClickListener(this);
        icRectangle.setOnClickListener(this);
        icRound.setOnClickListener(this);
        icTrack.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_track:
                isTrack = true;
                iseight = false;
                isRectangle = false;
                isCircle = false;
                chageState();
                break;
            case R.id.track_back:
                finish();
                break;
            case R.id.ic_rectangle:
                isTrack = false;
                iseight = false;
                isRectangle = true;
                isCircle = false;
                rectangleflag = true;
                chageState();
                break;
            case R.id.ic_eight:
                isTrack = false;
                iseight = true;
                isRectangle = false;
                isCircle = false;
                eflag = true;
                chageState();
                break;
            case R.id.ic_round:
                isTrack = false;
                iseight = false;
                isRectangle = false;
                isCircle = true;
                chageState();
                break;
            default:
                break;
        }
    }

    private void chageState() {
        // Clears the drawn track and sets MyTarckView.isTouched false; it is set true again only
        // in free track mode.
        trackview.cleanTrack();
        MyTarckView.isTouched = false;
        // Every icon is reset to its normal image first, and then the active mode's icon gets its
        // _pre image.
        icRound.setImageResource(R.drawable.track_01);
        icEight.setImageResource(R.drawable.track_02);
        icRectangle.setImageResource(R.drawable.track_03);
        icTrack.setImageResource(R.drawable.track_04);
        if (isCircle) {
            icRound.setImageResource(R.drawable.track_01_pre);
        }
        if (iseight) {
            icEight.setImageResource(R.drawable.track_02_pre);
        }
        if (isRectangle) {
            icRectangle.setImageResource(R.drawable.track_03_pre);
        }
        if (isTrack) {
            MyTarckView.isTouched = true;
            icTrack.setImageResource(R.drawable.track_04_pre);
        }

    }

    private void roundDatas() {
        // Circle mode writes fixed values on every tick, with no timing.
        datas[1] = RockerView.CENTER;
        datas[2] = (byte) 0x5C;
        datas[3] = (byte) 0x5C;
        datas[4] = RockerView.CENTER;
    }

    private void eightDatas() {
        // eflag marks the first tick after the pattern is chosen, which restarts the timing from
        // now.
        startTime = System.currentTimeMillis();
        if (eflag) {
            eflag = false;
            oldTime = System.currentTimeMillis();
        }
        if (startTime - oldTime > ETIMEOUT)// 定时转向
        {
            oldTime = startTime;
            // Flips between 0 and 1 once more than 3800 ms have passed, then restarts the
            // interval. eChoice is not reset when the pattern is chosen again, so a new run
            // continues from the last side.
            eChoice = ++eChoice % 2;
        }
        // Byte 3 stays at 255 while byte 2 alternates between 247 and 8.
        datas[3] = (byte) 255;
        switch (eChoice) {
            case 0:
                datas[2] = (byte) (255 - 8);
                break;
            case 1:
                datas[2] = 8;
                break;
            default:
                break;

        }
        datas[1] = RockerView.CENTER;
        datas[4] = RockerView.CENTER;

    }

    private void rectangleDatas() {
        startTime = System.currentTimeMillis();
        // rectangleflag restarts the timing on the first tick after the pattern is chosen.
        if (rectangleflag) {
            rectangleflag = false;
            oldTime = System.currentTimeMillis();
        }
        if (startTime - oldTime > TIMEOUT)// 定时转向
        {
            oldTime = startTime;
            // Steps through 0 to 3 and wraps, advancing after each 1800 ms.
            choice = ++choice % 4;
        }
        // For the first 1400 ms of each step one byte is written. For the last 400 ms nothing is
        // written, so bytes 3 and 4 keep their last values.
        if (startTime - oldTime > (TIMEOUT-400))
        {

        } else {
            // Each step writes only one of bytes 3 and 4; the other keeps whatever an earlier step
            // or mode left there.
            switch (choice) {
                case 0:
                    datas[4] = 0;//最左转
                    break;
                case 1:
                    datas[3] = (byte) 255;//上
                    break;
                case 2:
                    datas[4] = (byte) 255;//最右转
                    break;
                case 3:
                    datas[3] = 0;//下
                    break;
                default:
                    break;
            }

        }
        datas[1] = RockerView.CENTER;
        datas[2] = RockerView.CENTER;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static flag and the view reference, and cancels the timer so no further ticks
        // are scheduled after the views are destroyed.
        isTrackView = false;
        traclball = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
