package com.zalderen.cim.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Host and room spinners of the connect dialog: one text row per name, the shown item and the drop
 * down rows alike. The list is the caller's, so changes show after notifyDataSetChanged().
 */
public class ConnConfigSpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	/** Text size in px. */
	private int textSize;

	public ConnConfigSpinnerAdapter(Context context, List<String> list, int textSize) {
		this.list = list;
		this.textSize = textSize;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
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
			convertView = inflater.inflate(R.layout.item_spinner, parent, false);
			viewHold.label = (TextView) convertView.findViewById(R.id.spinner_text);
			convertView.setTag(viewHold);
			AutoUtils.autoSize(convertView);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		viewHold.label.setText(list.get(position));
		viewHold.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return convertView;
	}

	final class ViewHolder {
		TextView label;
	}
}
