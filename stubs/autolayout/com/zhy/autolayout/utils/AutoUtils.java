/*
 * Stand-in for the com.zhy.autolayout library, which no registry serves: only what this app calls,
 * written from its callers. Layouts are drawn for a 1080 x 1920 px design screen of density 3, so
 * 360 dp wide, with sizes in dp; they are scaled by screen width / design width, in dp.
 */
package com.zhy.autolayout.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
	/** Design width in dp: 1080 px at density 3. */
	public static final float DESIGN_WIDTH_DP = 360f;

	/**
	 * Scales a view and all its children from the design screen to this one: layout width and
	 * height, margins, padding and text size. Call it once per view, as a second call scales again.
	 */
	public static void autoSize(View view) {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		float scale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
		autoSize(view, scale);
	}

	private static void autoSize(View view, float scale) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
			lp.width = scale(lp.width, scale);
			lp.height = scale(lp.height, scale);
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.leftMargin = scale(mlp.leftMargin, scale);
				mlp.topMargin = scale(mlp.topMargin, scale);
				mlp.rightMargin = scale(mlp.rightMargin, scale);
				mlp.bottomMargin = scale(mlp.bottomMargin, scale);
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(scale(view.getPaddingLeft(), scale), scale(view.getPaddingTop(), scale),
				scale(view.getPaddingRight(), scale), scale(view.getPaddingBottom(), scale));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				autoSize(group.getChildAt(i), scale);
			}
		}
	}

	private static int scale(int px, float scale) {
		if (px <= 0) {
			return px;
		}
		// A size that was set never scales down to nothing.
		return Math.max(1, Math.round(px * scale));
	}
}
