/*
 * A ListView that consumes every ACTION_MOVE touch event, returning true without passing it on, so
 * dragging cannot scroll the list while taps and other events are handled normally.
 */
package com.zalderen.cim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 主机列表
 *
 */
public class HostListView extends ListView{

	public HostListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HostListView(Context context) {
		super(context);
	}
	  
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return ((ev.getAction()==MotionEvent.ACTION_MOVE )==true)?true:super.dispatchTouchEvent(ev);
		
	}
}
