package com.zalderen.cim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Room names, one row each. The list is the caller's, refilled in place, so changes show after
 * notifyDataSetChanged().
 */
public class ModifyPartitionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public ModifyPartitionAdapter(Context context, List<String> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_modifypartition, parent, false);
			viewHold.name = (TextView) convertView.findViewById(R.id.partition_name);
			convertView.setTag(viewHold);
			AutoUtils.autoSize(convertView);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		viewHold.name.setText(list.get(position));
		return convertView;
	}

	final class ViewHolder {
		TextView name;
	}
}
