/*
 * Host setting: a phone running this app reports OpenGL ES 2.0, Robolectric reports 0 by default,
 * and lgEyeView does not start its renderer below 2.0. This shadow of ActivityManager answers 2.0.
 */
package com.cymelio.stubs;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowGlesActivityManager extends ShadowActivityManager {
	@Implementation
	@Override
	protected ConfigurationInfo getDeviceConfigurationInfo() {
		// Fixed value; Android reports the device's real one.
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		return info;
	}
}
