package com.zalderen.cim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalderen.cim.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Key pad grid: one image per cell, the image at the same index as the cell, each cell width by
 * height px.
 */
public class AuxAdapter extends BaseAdapter {

	private Context mContext;
	private int[] images;
	private int width;
	private int height;

	public AuxAdapter(Context context, int[] images, int width, int height) {
		this.mContext = context;
		this.images = images;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Integer getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		if (convertView == null) {
			viewHold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
			viewHold.image = (ImageView) convertView.findViewById(R.id.grid_image);
			convertView.setTag(viewHold);
			AutoUtils.autoSize(convertView);
			// The sizes are already in screen px, so they are set after the auto-sizing.
			viewHold.image.getLayoutParams().width = width;
			viewHold.image.getLayoutParams().height = height;
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		viewHold.image.setImageResource(images[position]);
		return convertView;
	}

	final class ViewHolder {
		ImageView image;
	}
}
