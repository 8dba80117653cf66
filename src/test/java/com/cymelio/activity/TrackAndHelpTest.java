/*
 * Drives the track and help screens through Robolectric the way a user reaches them from the fly
 * screen. It checks the control packets the app emits by testing bytes 2 to 5 of each one with
 * bytes. Before every test the fly screen is set up and the track screen is opened from its track
 * icon. close then tears down the track screen, unless the test already did, and then the fly
 * screen.
 */
package com.cymelio.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cymelio.R;
import com.cymelio.widget.MyTarckView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.cymelio.TestHost.holdStick;
import static com.cymelio.TestHost.packetWhere;
import static com.cymelio.TestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackAndHelpTest {
    private ActivityController<FlyActivity> fly;
    /**
     * Replaced on each call of openTrackFromTheFlyScreen, so close only sees the latest track
     * screen; a test that reopens it must destroy the earlier one itself.
     */
    private ActivityController<TrackActivity> track;

    @Before
    public void open() {
        fly = Robolectric.buildActivity(FlyActivity.class).setup();
        openTrackFromTheFlyScreen();
    }

    private void openTrackFromTheFlyScreen() {
        fly.get().icTrack.performClick();
        // The track screen is launched with the intent that the fly screen's click started.
        track = Robolectric.buildActivity(TrackActivity.class, shadowOf(fly.get()).getNextStartedActivity());
        // The fly screen is paused before the track screen is created and resumed, which is the
        // order Android uses when one activity starts another.
        fly.pause();
        track.setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // The guard skips the teardown when a test has already destroyed the track screen itself.
        if (!track.get().isDestroyed()) track.pause().stop().destroy(); // its timer writes the shared TrackActivity.datas
        fly.pause().stop().destroy();
    }

    /**
     * Compares values with p[2], p[3] and onward, read unsigned; bytes past values.length are
     * ignored. Example: bytes(p, 0x40, 0x80) needs p[2] == 0x40 and p[3] == 0x80.
     */
    private static boolean bytes(byte[] p, int... values) {
        for (int i = 0; i < values.length; i++) {
            if ((p[2 + i] & 0xFF) != values[i]) return false;
        }
        return true;
    }

    @Test
    public void stickAndDrawnPathFlyTheDroneUntilBack() {
        TrackActivity screen = track.get();
        screen.icTrack.performClick();
        // Byte 3 goes to 0x80 while bytes 2, 4 and 5 stay at the centre value 0x40, and byte 3
        // keeps that value through the path checks below.
        holdStick(screen.trackrock, 1, 0);
        packetWhere(b -> bytes(b, 0x40, 0x80, 0x40, 0x40));

        // The path goes right 50 pixels, then up 50. First byte 5 reads 0x80 with the ball centred
        // at x 150. 40 ms later byte 4 reads 0x80 with the ball centred at y 50, and 40 ms after
        // that both are back at 0x40.
        touch(screen.trackview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(screen.trackview, MotionEvent.ACTION_MOVE, 150, 100);
        touch(screen.trackview, MotionEvent.ACTION_MOVE, 150, 50);
        touch(screen.trackview, MotionEvent.ACTION_UP, 150, 50);
        packetWhere(b -> bytes(b, 0x40, 0x80, 0x40, 0x80));
        assertEquals(150, TrackActivity.traclball.getX() + TrackActivity.traclball.getWidth() / 2f, 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        packetWhere(b -> bytes(b, 0x40, 0x80, 0x80, 0x40));
        assertEquals(50, TrackActivity.traclball.getY() + TrackActivity.traclball.getHeight() / 2f, 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        packetWhere(b -> bytes(b, 0x40, 0x80, 0x40, 0x40));

        // Back on the fly screen, its own stick rock01 gives byte 2 at 0x80 while byte 3 is again
        // 0x40.
        screen.trackBack.performClick();
        assertTrue(screen.isFinishing());
        track.pause().stop().destroy();
        fly.resume();
        holdStick(fly.get().rock01, 0, 1);
        packetWhere(b -> bytes(b, 0x80, 0x40, 0x40, 0x40));
    }

    @Test
    public void drawingWorksWhenTheScreenIsOpenedAgain() {
        // A shape is selected before leaving, and the reopened screen must still turn a drawn path
        // into packets.
        track.get().icRound.performClick();
        track.get().trackBack.performClick();
        track.pause().stop().destroy();
        fly.resume();
        openTrackFromTheFlyScreen();
        MyTarckView path = track.get().trackview;
        touch(path, MotionEvent.ACTION_DOWN, 100, 150);
        touch(path, MotionEvent.ACTION_MOVE, 100, 100);
        touch(path, MotionEvent.ACTION_UP, 100, 100);
        // The path only goes up 50 pixels, so byte 4 must rise above 0x60 while byte 5 stays at
        // 0x40.
        packetWhere(b -> (b[4] & 0xFF) > 0x60 && b[5] == 0x40);
    }

    @Test
    public void circleEightAndRectanglePutTheirValues() {
        TrackActivity screen = track.get();
        screen.icRound.performClick();
        packetWhere(b -> bytes(b, 0x40, 0x5C, 0x5C, 0x40));
        screen.icEight.performClick();
        // The eight accepts byte 3 at either 8 or 247, with byte 4 at 255. The rectangle needs
        // bytes 2 and 3 at 0x40 and at least one of bytes 4 and 5 at 0 or 255.
        packetWhere(b -> bytes(b, 0x40) && (bytes(b, 0x40, 8) || bytes(b, 0x40, 247)) && (b[4] & 0xFF) == 255 && b[5] == 0x40);
        screen.icRectangle.performClick();
        packetWhere(b -> bytes(b, 0x40, 0x40) && (b[4] == 0 || (b[4] & 0xFF) == 255 || b[5] == 0 || (b[5] & 0xFF) == 255));
    }

    @Test
    public void helpOpensFromItsLauncherEntryShowsThreePagesAndGoesBack() {
        PackageManager packages = fly.get().getPackageManager();
        // Only this app's launcher entries are listed, keyed by class name, so both FlyActivity
        // and HelpActivity must appear among them.
        Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(fly.get().getPackageName());
        Map<String, ResolveInfo> entries = new HashMap<>();
        for (ResolveInfo entry : packages.queryIntentActivities(launchers, 0)) entries.put(entry.activityInfo.name, entry);
        assertTrue(entries.containsKey(FlyActivity.class.getName()));
        ResolveInfo entry = entries.get(HelpActivity.class.getName());
        assertEquals("Help", entry.loadLabel(packages).toString());
        Intent open = new Intent(launchers).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) help.findViewById(R.id.viewGroup)).getChildCount());
        pager.beginFakeDrag();
        // A negative offset drags toward the next page. Moving more than half the width settles
        // the pager on page 1, and the one-second idle lets that scroll finish.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        help.findViewById(R.id.helpback_iv).performClick();
        assertTrue(help.isFinishing());
    }
}
