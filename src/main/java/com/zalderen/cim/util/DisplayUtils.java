/*
 * Reads the current display height in pixels from the context's resources.
 */
package com.zalderen.cim.util;

import android.content.Context;

public class DisplayUtils {
	/** Screen height in pixels. */
	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
