/*
 * Starts the application under Robolectric and checks its global setup: the stored screen width
 * exceeds the height, two sounds are loaded under keys 2 and 3 with different ids, playSound(2, 0)
 * plays the button sound only, and the manifest's launcher activity is FlyActivity, whose video
 * view is showing once it is set up.
 */
package com.cymelio.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;

import com.cymelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startRunsMyApplicationAndOpensTheFlyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(MyApplication.width > MyApplication.height);

        // Private static fields are read by name, so renaming soundID or mSoundPool in
        // MyApplication breaks this test.
        Map<Integer, Integer> sounds = ReflectionHelpers.getStaticField(MyApplication.class, "soundID");
        assertEquals(2, sounds.size());
        assertNotEquals(sounds.get(2), sounds.get(3));
        SoundPool pool = ReflectionHelpers.getStaticField(MyApplication.class, "mSoundPool");
        MyApplication.playSound(2, 0);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.btn_middle));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent, not from a hard-coded name.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(FlyActivity.class, launcher);
        ActivityController<? extends Activity> start = Robolectric.buildActivity(launcher, launch).setup();
        assertTrue(((FlyActivity) start.get()).video_view.isShown());
        // Runs the rest of the lifecycle so the activity is torn down before the test ends.
        start.pause().stop().destroy();
    }
}
