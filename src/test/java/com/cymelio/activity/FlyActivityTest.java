/*
 * Checks FlyActivity against the ShadowLogicWiFi drone: frames reaching the views, the 15-byte
 * control packet, trims, each button's flag, photos, recording, cleanup on leaving, gravity
 * control and the mirror parameter. Packets are read with packetWhere, which polls the last packet
 * the shadow received until one matches, so assertions do not depend on the sending rate. The
 * layout asserted here is a 0xAA head, sticks in bytes 2 to 5 at 0x40 when resting and 0 to 0x80
 * when pushed, trims in 7 to 9, flags in 10 and 11, the byte sum of 1 to 12 in 13 and a 0xBB tail.
 */
package com.cymelio.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cymelio.R;
import com.cymelio.stubs.ShadowLogicWiFi;
import com.cymelio.utils.FileManageSys;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import static com.cymelio.TestHost.drone;
import static com.cymelio.TestHost.empty;
import static com.cymelio.TestHost.holdStick;
import static com.cymelio.TestHost.packetWhere;
import static com.cymelio.TestHost.touch;
import static com.cymelio.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlyActivityTest {
    private ActivityController<FlyActivity> controller;
    private FlyActivity fly;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(FlyActivity.class).setup();
        fly = controller.get();
        // Lets work posted during setup run before each test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Skips the teardown when a test has already destroyed the activity.
        if (!fly.isDestroyed()) controller.pause().stop().destroy();
    }

    private static void later(long ms) {
        // Moves the main looper's clock forward, running callbacks posted with delays up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean flag(byte[] p, int index, int bits) {
        // True only when every bit of the mask is set; e.g. byte 0x51 gives true for mask 0x40 and
        // false for 0x60.
        return (p[index] & bits) == bits;
    }

    @Test
    public void framesFromTheDroneReachTheVideoAndVrViews() throws Exception {
        // VR mode is switched on first; the test then expects the 3D view to be visible and to
        // hold the frame.
        fly.mVr.performClick();
        byte[] frame = drone().sendFrame(64, 48);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame: both views keep the very array that was sent, not a copy.
        assertSame(frame, ReflectionHelpers.getField(fly.video_view, "mYUVBuf"));
        assertSame(frame, ReflectionHelpers.getField(fly.d3view, "mYUVBuf"));
        assertEquals(View.VISIBLE, fly.d3view.getVisibility());
    }

    @Test
    public void packetCarriesFrameChecksumSticksAndTrims() {
        // Trims rest at 32 here, so add gives seekH1 33 and sub gives seekV2 31.
        fly.seekH1.findViewById(R.id.add).performClick();
        fly.seekV2.findViewById(R.id.sub).performClick();
        packetWhere(b -> b[2] == 0x40 && b[3] == 0x40 && b[4] == 0x40 && b[5] == 0x40); // sticks at rest
        holdStick(fly.rock01, -1, 0);
        holdStick(fly.rock02, 0, 1);
        // rock01 pushed full left and rock02 full up: byte 3 becomes 0 and byte 4 0x80, while
        // bytes 2 and 5 stay 0x40.
        byte[] p = packetWhere(b -> b[3] == 0 && (b[4] & 0xFF) == 0x80);
        assertEquals(15, p.length);
        assertEquals((byte) 0xAA, p[0]);
        assertEquals((byte) 0xBB, p[14]);
        byte sum = 0;
        // The checksum adds bytes 1 to 12 into a byte, wrapping past 127.
        for (int i = 1; i <= 12; i++) sum += p[i];
        assertEquals(sum, p[13]);
        assertEquals(0x40, p[2]);
        assertEquals(0x40, p[5]);
        // Bytes 7 to 9 carry seekH1, seekV2 and the untouched seekH2.
        assertArrayEquals(new byte[]{33, 31, 32}, new byte[]{p[7], p[8], p[9]});

        fly.icMode.performClick(); // right-hand mode: the sticks swap places in the packet
        // After the swap the same holds end up in byte 2 (rock02 up, 0x80) and byte 5 (rock01
        // left, 0).
        p = packetWhere(b -> (b[2] & 0xFF) == 0x80 && b[5] == 0);
        assertEquals(0x40, p[3]);
        assertEquals(0x40, p[4]);
    }

    @Test
    public void noHeadAndSpeedStayOnAfterComingBackToTheScreen() throws Exception {
        fly.icNoheader.performClick();
        fly.icSpeed.performClick();
        // 0x13 masks the no-head bit 0x10 and the two speed bits; 0x11 means no-head on at speed
        // 1.
        packetWhere(b -> (b[10] & 0x13) == 0x11);
        fly.icFiles.performClick();
        // Opening the files screen and coming back runs pause, stop, restart and resume.
        controller.pause().stop().restart().resume();
        Thread.sleep(100);
        packetWhere(b -> (b[10] & 0x13) == 0x11);
    }

    private static void drag(View trim, float dx, float dy) {
        View image = trim.findViewById(R.id.seek_iv);
        int[] at = new int[2], in = new int[2];
        image.getLocationInWindow(at);
        trim.getLocationInWindow(in);
        // Finds the centre of the thumb image in the trim's own coordinates, since touch()
        // dispatches coordinates relative to the view it is given.
        float x = at[0] - in[0] + image.getWidth() / 2f, y = at[1] - in[1] + image.getHeight() / 2f;
        touch(trim, MotionEvent.ACTION_DOWN, x, y);
        touch(trim, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(trim, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void draggingATrimGoesOnFromTheClickedValue() {
        fly.seekH1.findViewById(R.id.add).performClick();
        // The drag starts from the clicked 33, so two steps give 35.
        drag(fly.seekH1, 100, 0); // 50 px a step
        assertEquals(35, fly.seekH1.getProgress());
        fly.seekV2.findViewById(R.id.sub).performClick();
        // Dragging up 100 px raises seekV2 from 31 to 33.
        drag(fly.seekV2, 0, -100);
        assertEquals(33, fly.seekV2.getProgress());
        packetWhere(b -> b[7] == 35 && b[8] == 33);
    }

    @Test
    public void modeButtonSwapsTheTrims() {
        fly.seekH1.setProgress(40);
        fly.seekV2.setProgress(20);
        fly.icMode.performClick();
        // After the swap seekH2 holds seekH1's 40, seekV1 holds seekV2's 20 and seekH1 shows 32,
        // the value seekH2 had; the visible vertical trim moves from V2 to V1.
        assertEquals(32, fly.seekH1.getProgress());
        assertEquals(40, fly.seekH2.getProgress());
        assertEquals(20, fly.seekV1.getProgress());
        assertEquals(View.VISIBLE, fly.seekV1.getVisibility());
        assertEquals(View.GONE, fly.seekV2.getVisibility());
        // The packet keeps 40 and 20 in bytes 7 and 8, so the bytes follow the values rather than
        // the views.
        packetWhere(b -> b[7] == 40 && b[8] == 20 && b[9] == 32);
        fly.icMode.performClick();
        assertEquals(40, fly.seekH1.getProgress());
        assertEquals(20, fly.seekV2.getProgress());
    }

    @Test
    public void buttonsSetTheirFlagsAndClearThem() throws Exception {
        fly.icTakeoffLanding.performClick();
        // Takeoff/landing alternates: the first press sets 0x40 and the second 0x80, each cleared
        // again after a second of looper time.
        packetWhere(b -> flag(b, 10, 0x40));
        later(1000);
        packetWhere(b -> !flag(b, 10, 0x40));
        fly.icTakeoffLanding.performClick();
        packetWhere(b -> flag(b, 10, 0x80));
        later(1000);
        packetWhere(b -> !flag(b, 10, 0x80));

        fly.icNoheader.performClick();
        // No-head is a toggle and stays set until pressed again.
        packetWhere(b -> flag(b, 10, 0x10));
        fly.icNoheader.performClick();
        packetWhere(b -> !flag(b, 10, 0x10));

        fly.icReturn.performClick();
        // Return (0x20) and set-high (0x04) are both pulses cleared after a second.
        packetWhere(b -> flag(b, 10, 0x20));
        fly.icSetHigh.performClick();
        packetWhere(b -> flag(b, 10, 0x04));
        later(1000);
        packetWhere(b -> !flag(b, 10, 0x20) && !flag(b, 10, 0x04));

        fly.icSpeed.performClick();
        // Speed cycles through 1, 2 and back to 0 in the two low bits.
        packetWhere(b -> (b[10] & 3) == 1);
        fly.icSpeed.performClick();
        packetWhere(b -> (b[10] & 3) == 2);
        fly.icSpeed.performClick();
        packetWhere(b -> (b[10] & 3) == 0);

        // the roll flag holds while the sticks rest, until a stick is pushed or 2.5 s pass
        fly.icRoll360.performClick();
        packetWhere(b -> flag(b, 10, 0x08));
        // The flag must still be set 400 ms later while nothing is touched.
        Thread.sleep(400);
        packetWhere(b -> flag(b, 10, 0x08));
        holdStick(fly.rock01, -1, 0);
        packetWhere(b -> b[3] == 0 && !flag(b, 10, 0x08));
        touch(fly.rock01, MotionEvent.ACTION_UP, 0, 0);
        packetWhere(b -> b[3] == 0x40);
        // Lets the first roll's 2.5 s pass before starting the next one.
        later(2500);
        fly.icRoll360.performClick();
        packetWhere(b -> flag(b, 10, 0x08));
        later(2500);
        packetWhere(b -> !flag(b, 10, 0x08));
        fly.icRoll360.performClick(); // a second press before then cancels the roll
        packetWhere(b -> flag(b, 10, 0x08));
        fly.icRoll360.performClick();
        packetWhere(b -> !flag(b, 10, 0x08));

        fly.icStop.performClick();
        // Stop sets bit 0x04 of byte 11 for a second; afterwards byte 10 carries 0x80.
        packetWhere(b -> flag(b, 11, 0x04));
        later(1000);
        packetWhere(b -> !flag(b, 11, 0x04) && flag(b, 10, 0x80));

        fly.seekH2.setProgress(50);
        fly.icReste.performClick();
        // Reset sets 0x02 in byte 11 and puts seekH2 back to 32 in byte 9.
        packetWhere(b -> flag(b, 11, 0x02) && b[9] == 32);
        later(1000);
        packetWhere(b -> !flag(b, 11, 0x02));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takingAPhotoWritesTheLastFrameAsJpeg() throws Exception {
        String folder = FileManageSys.get_snapshot_path();
        empty(folder);
        drone().sendFrame(64, 48);
        fly.icPhoto.performClick();
        File[] photos = new File(folder).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        // The saved photo is 64 wide, the width of the last frame sent.
        assertEquals(64, BitmapFactory.decodeFile(photos[0].getPath()).getWidth());

        empty(folder);
        LogicWiFi.getInstance().StopPlay();
        fly.icPhoto.performClick();
        // With play stopped no photo is written.
        assertEquals(0, new File(folder).listFiles().length);
    }

    @Test
    public void recordingWritesVideoAndThumbnailAndCountsTime() throws Exception {
        String folder = FileManageSys.get_record_path();
        empty(folder);
        ShadowLogicWiFi drone = drone();
        drone.sendFrame(32, 16);
        fly.icVideo.performClick();
        assertEquals(View.VISIBLE, fly.recordtime.getVisibility());
        byte[] frame = drone.sendFrame(32, 16);
        // Waits in real time, up to TestHost's 5 s limit, because the counter is not driven by the
        // looper clock alone.
        waitFor(() -> "00:01".equals(fly.recordtime.getText().toString()));

        fly.icVideo.performClick();
        assertEquals(0, LogicWiFi.getInstance().RecordState());
        assertEquals("00:00", fly.recordtime.getText().toString());
        assertEquals(View.GONE, fly.recordtime.getVisibility());
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        // The video holds only the frame sent after recording began, not the one before, so its
        // length equals that frame's.
        assertEquals(frame.length, files[0].length());
        String name = files[0].getPath();
        // The thumbnail has the video's name with .jpg in place of .mp4.
        assertTrue(new File(name.substring(0, name.length() - 4) + ".jpg").isFile());
    }

    @Test
    public void leavingWhileRecordingAndRollingStopsBoth() throws Exception {
        drone().sendFrame(32, 16);
        fly.icVideo.performClick();
        fly.icRoll360.performClick();
        // Read by private field name, so renaming recordTimer or turn360Timer breaks this test.
        Timer record = ReflectionHelpers.getField(fly, "recordTimer");
        Timer roll = ReflectionHelpers.getField(fly, "turn360Timer");
        fly.icBack.performClick();
        controller.pause().stop().destroy();
        assertEquals(0, LogicWiFi.getInstance().RecordState());
        for (Timer timer : new Timer[]{record, roll}) {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, which is
            // how cancellation is detected.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0)); // cancelled
        }
    }

    @Test
    public void gravityPutsTheTiltInThePacketUntilTurnedOff() {
        SensorManager sensors = (SensorManager) fly.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without an added accelerometer the shadow manager has no default sensor to register
        // with.
        shadowSensors.addSensor(accelerometer);
        fly.icGravity.performClick();
        float half = SensorManager.GRAVITY_EARTH / 2;
        // values[1] = -g/2 maps to x value 0 and values[0] = 0 to y value 0x40, which land in
        // bytes 5 and 4.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, -half, 8.5f}).build()); // tilted to the left
        packetWhere(b -> b[4] == 0x40 && b[5] == 0);
        assertEquals(0, fly.rock02.getXValue());

        fly.icGravity.performClick();
        // Turning gravity off unregisters the listener and recentres rock02.
        assertTrue(shadowSensors.getListeners().isEmpty());
        assertEquals(0x40, fly.rock02.getXValue());
        holdStick(fly.rock02, 1, 0);
        // The stick works by touch again, full right giving 0x80 in byte 5.
        packetWhere(b -> b[4] == 0x40 && (b[5] & 0xFF) == 0x80);
    }

    @Test
    public void mirrorSendsTheMirrorParameter() {
        fly.mRev.performClick();
        LogicWiFi wifi = LogicWiFi.getInstance();
        // parameter() returns what the shadow recorded for that id; the mirror click must send
        // exactly the single byte asserted below.
        byte[] sent = drone().parameter(wifi.getStMirrorImgKId());
        assertNotNull(sent);
        assertArrayEquals(new byte[]{0x06}, sent);
    }
}
