/*
 * Binds a list of Radio entries into list rows, numbering each row by its list position and
 * showing the station name. Each row's delete icon carries its position as a tag and uses one
 * click listener supplied by the owner, so that listener reads the tag to learn which row was
 * tapped. setSeclection moves the single grey highlight, but rows repaint only when getView runs
 * again, so the owner has to refresh the list afterwards.
 */
package com.zalderen.cim.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.vo.Radio;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Radio> list;
	private View.OnClickListener onClickListener;

	/**
	 * Zero-based index of the highlighted row, seeded as Constants.RADIONUM minus one. While
	 * RADIONUM is 0, this is -1 and no row is grey.
	 */
	private int clickTemp = Constants.RADIONUM - 1;

	public CollectListAdapter(Context context , List<Radio> list, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.list = list;
		this.onClickListener = onClickListener;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Radio getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取Item上划分的页面
		ViewHolder viewHold = null;
		if (convertView == null) {
			viewHold = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collectlist, null);

			viewHold.title = (TextView) convertView.findViewById(R.id.listText);
			viewHold.rightarrow = (ImageView) convertView.findViewById(R.id.delete);

			convertView.setTag(viewHold);

			AutoUtils.autoSize(convertView);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}

		Radio radio = getItem(position);
		viewHold.rightarrow.setTag(position);

		// Numbering follows list order, not station data: position 0 shows "1." followed by the
		// name.
		viewHold.title.setText((position + 1) + "." + radio.getRatename());
		viewHold.rightarrow.setOnClickListener(onClickListener);

		// Both branches set a colour because a recycled row keeps the last one it was given. The
		// other colour has alpha 0x00, so it is fully transparent.
		if ( position == clickTemp ){
            convertView.setBackgroundColor( Color.GRAY);
        } else
            convertView.setBackgroundColor(0x0005B250);


		return convertView;
	}

	final class ViewHolder {
		ImageView image;
		ImageView rightarrow;
		TextView title;
	}

}
