package com.cymelio;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cymelio.stubs.ShadowLogicWiFi;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting on the app's threads and timers, touching views, and the stand-in drone. */
public final class TestHost {
    public static ShadowLogicWiFi drone() {
        return Shadow.extract(LogicWiFi.getInstance());
    }

    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 5 s of wall time; each pass runs due main-looper tasks, then sleeps 10 ms
        // so other threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a control packet that the drone received and that matches. */
    public static byte[] packetWhere(Predicate<byte[]> match) {
        // A one-slot array lets the lambda keep the packet it matched.
        byte[][] found = new byte[1][];
        // Only the latest packet is checked on each pass; packets sent between passes are never
        // seen.
        waitFor(() -> (found[0] = drone().lastPacket()) != null && match.test(found[0]));
        return found[0];
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is taken from the pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a stick's knob to a place given as fractions of its radius, right and up positive. */
    public static void holdStick(View stick, float right, float up) {
        float r = Math.min(stick.getWidth(), stick.getHeight()) / 2f;
        // DOWN at the centre, then MOVE to the target with no UP, so the stick stays held.
        touch(stick, MotionEvent.ACTION_DOWN, stick.getWidth() / 2f, stick.getHeight() / 2f);
        touch(stick, MotionEvent.ACTION_MOVE, stick.getWidth() / 2f + right * r, stick.getHeight() / 2f - up * r);
    }

    public static void empty(String folder) {
        // The folder must exist, since listFiles returns null otherwise; only files are deleted.
        for (File f : new File(folder).listFiles()) f.delete();
    }
}
