package com.zalderen.cim.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * SeekBar that shows its value in a bubble over the thumb while it is dragged. The owner drives the
 * bubble from its change listener: showIndicator on start, moveIndicator on change, hideIndicator
 * on stop.
 */
public class BubbleSeekBar extends SeekBar {
	/** The thumb; its bounds give the bubble's position. */
	public Drawable mThumbDrawable;
	public BubbleIndicator mBubbleIndicator;

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbDrawable = getThumb();
		mBubbleIndicator = new BubbleIndicator(context);
	}

	public class BubbleIndicator {
		private PopupWindow popup;
		private TextView text;
		private View anchor;

		BubbleIndicator(Context context) {
			text = new TextView(context);
			text.setTextColor(Color.WHITE);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setGravity(Gravity.CENTER);
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			text.setPadding(2 * pad, pad, 2 * pad, pad);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xCC333333);
			bg.setCornerRadius(pad);
			text.setBackground(bg);
			popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setTouchable(false);
		}

		/** Shows the current progress above the thumb of the bar given. */
		public void showIndicator(View parent, Rect thumbBounds) {
			anchor = parent;
			text.setText(String.valueOf(getProgress()));
			int[] xy = position(thumbBounds);
			popup.showAtLocation(parent, Gravity.NO_GRAVITY, xy[0], xy[1]);
		}

		/** Follows the thumb and shows the new value. */
		public void moveIndicator(Rect thumbBounds, int progress) {
			if (!popup.isShowing()) {
				return;
			}
			text.setText(String.valueOf(progress));
			int[] xy = position(thumbBounds);
			popup.update(xy[0], xy[1], -1, -1);
		}

		public void hideIndicator() {
			popup.dismiss();
		}

		/** Screen point that centres the bubble over the thumb, just above the bar. */
		private int[] position(Rect thumbBounds) {
			text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int[] xy = new int[2];
			anchor.getLocationOnScreen(xy);
			// The thumb is drawn shifted by the left padding less the thumb offset.
			xy[0] += getPaddingLeft() - getThumbOffset() + thumbBounds.centerX() - text.getMeasuredWidth() / 2;
			xy[1] += getPaddingTop() + thumbBounds.top - text.getMeasuredHeight();
			return xy;
		}
	}
}
