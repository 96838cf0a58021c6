package com.zalderen.cim.util;

import android.content.Context;

public class CalculatePadTextSizeUtils {
	/**
	 * Text size in sp for a tablet: the phone size scaled by the screen's smallest width against
	 * a 360 dp phone.
	 */
	public static float getPadTextSize(Context context, float size) {
		return size * context.getResources().getConfiguration().smallestScreenWidthDp / 360f;
	}
}
