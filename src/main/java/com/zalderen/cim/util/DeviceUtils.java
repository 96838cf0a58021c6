/*
 * Tells tablets from phones by the screen layout size class, using either the given context or the
 * system's default configuration. Also spots emulators by build strings.
 */
package com.zalderen.cim.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class DeviceUtils {
	/** Tablet: the context's screen layout size is large or more. */
	public static boolean isTabletDevice(Context context) {
		return isLarge(context.getResources().getConfiguration());
	}

	/** Same test on the system's default configuration. */
	public static boolean isTabletDeviceDefault(Context context) {
		return isLarge(Resources.getSystem().getConfiguration());
	}

	private static boolean isLarge(Configuration config) {
		// The mask keeps only the size bits, and large and xlarge both count, so a normal phone
		// screen gives false.
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The context is not used; only Build fields are read.
	 */
	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
	}
}
