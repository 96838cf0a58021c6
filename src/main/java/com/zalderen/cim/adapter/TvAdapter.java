package com.zalderen.cim.adapter;

import android.content.Context;

/**
 * Key pad grid of the TV and SAT pages: the same image cells as AuxAdapter.
 */
public class TvAdapter extends AuxAdapter {

	public TvAdapter(Context context, int[] images, int width, int height) {
		super(context, images, width, height);
	}
}
