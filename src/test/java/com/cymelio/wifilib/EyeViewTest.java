/*
 * Drives lgEyeView with hand-built touch events and checks its roll, zoom depth, gesture mask,
 * model settings, circle fitting and snapshot. Each event's time advances 10 ms past the previous
 * one, so the view sees consistent timing for drags, flings and double taps. Turning and zooming
 * that go on after a gesture are awaited with waitFor or real sleeps, not by idling the
 * Robolectric looper. The fitted circle is read back through ShadowlgEyeView's circle field.
 */
package com.cymelio.wifilib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cymelio.stubs.ShadowlgEyeView;
import com.zenvevan.lgwifilib.lgEyeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

import static com.cymelio.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EyeViewTest {
    private final lgEyeView eye = new lgEyeView(RuntimeEnvironment.getApplication(), null);
    private long time = SystemClock.uptimeMillis();

    /**
     * Builds one event with a pointer for each x, y pair, using pointer ids 0, 1 and so on. With
     * two pairs, ACTION_POINTER_2_DOWN therefore reports the second finger going down.
     */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 10;
        MotionEvent event = MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        eye.onTouchEvent(event);
        event.recycle();
    }

    private void doubleTap() {
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 50, 50);
            touch(MotionEvent.ACTION_UP, 50, 50);
        }
    }

    /**
     * Sleeps in real time; an interrupt is rethrown unchecked so the check lambdas can call it.
     */
    private static void settle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void dragTurnsFlingKeepsTurningAndStops() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 60);
        // A 40-pixel move right and up turns the view to a roll of 10.
        assertEquals(10, eye.getRoll(), 0.001);

        // Moves of 50 pixels every 10 ms just before the release make a fling, so roll must keep
        // growing to more than 10 past its value at release.
        for (int x = 150; x <= 300; x += 50) {
            touch(MotionEvent.ACTION_MOVE, x, 60);
        }
        touch(MotionEvent.ACTION_UP, 300, 60);
        float released = eye.getRoll();
        waitFor(() -> eye.getRoll() > released + 10);
        // Starts at NaN, which equals nothing, so the first reading never counts as stopped. After
        // that, the wait ends when two readings taken 50 ms apart agree.
        float[] last = {Float.NaN};
        waitFor(() -> {
            float now = eye.getRoll();
            boolean still = now == last[0];
            last[0] = now;
            settle(50);
            return still;
        });
    }

    @Test
    public void doubleTapZoomsInThenOutAndPinchZooms() {
        doubleTap();
        waitFor(() -> eye.getZDepth() == 3.0f);
        doubleTap();
        waitFor(() -> eye.getZDepth() == 1.0f);

        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Two fingers 200 pixels apart spread to 350 and then 500 apart, which must raise the
        // depth above 1.
        touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 50, 200, 400, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 200, 500, 200);
        assertTrue(eye.getZDepth() > 1.0f);
    }

    @Test
    public void maskedGesturesStayStill() {
        // With this mask the drag must leave roll at 0 and the double tap must leave depth at 1.
        // The sleeps give any turn or zoom that got through time to show before the checks.
        eye.EnableGesture = lgEyeView.LGEYE_ENGESTURE_V;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 60);
        assertEquals(0, eye.getRoll(), 0.001);
        touch(MotionEvent.ACTION_UP, 140, 60);
        settle(400);
        doubleTap();
        settle(300);
        assertEquals(1.0f, eye.getZDepth(), 0.001);
        assertEquals(0, eye.getRoll(), 0.001);
    }

    @Test
    public void modelAspectFitAndCircle() {
        eye.setEyeModle(lgEyeView.LGEYE_MODLE_360);
        eye.setEyeAspectFit(true);
        assertEquals(lgEyeView.LGEYE_MODLE_360, eye.getEyeModle());
        assertTrue(eye.getEyeAspectFit());

        ShadowlgEyeView renderer = Shadow.extract(eye);
        eye.FittingCircle(); // nothing drawn yet: the circle stays
        assertArrayEquals(new float[]{0, 0, 1}, renderer.circle, 0);
        int w = 40, h = 30;
        // A 40 × 30 frame takes 1800 bytes: 1200 of luma and 600 of chroma. The luma is 0 except
        // for an 11 × 11 square at x 10 to 20 and y 5 to 15, set to 200.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 5; y <= 15; y++) {
            for (int x = 10; x <= 20; x++) yuv[y * w + x] = (byte) 200;
        }
        eye.DrawYUV(yuv, w, h);
        eye.FittingCircle();
        // The fitted circle is centred on the square, at x (10 + 20) / 2 = 15 and y (5 + 15) / 2 =
        // 10. Its radius is hypot(5, 5), about 7.07, the distance from that centre to a corner.
        assertArrayEquals(new float[]{15, 10, (float) Math.hypot(5, 5)}, renderer.circle, 0.001f);
    }

    /**
     * Native graphics mode gives the bitmap and the written file real pixel data to compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotWritesTheLastImageDrawn() {
        Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        eye.DrawBitmap(red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg");
        eye.Snapshot(file.getPath());
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(6, read.getWidth());
        assertTrue(Color.red(read.getPixel(3, 2)) > 200);
        assertTrue(Color.blue(read.getPixel(3, 2)) < 50);
    }
}
