/*
 * Stand-in for the Vitamio media engine (io.vov.vitamio), which no registry here serves.
 * Only isInitialized(Context), called by MyApplication, is here. Vitamio is initialized once
 * its native decoder libraries are unpacked into the app's folder; this host has none to unpack.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		// Always false here, unlike Vitamio once it is initialized.
		return false;
	}
}
