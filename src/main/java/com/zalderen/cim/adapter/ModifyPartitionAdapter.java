/*
 * Turns a caller-owned list of strings into rows, each one a TextView inflated from a layout. The
 * public constructor uses the room-name row, and the protected one lets a subclass pass its own
 * layout. That layout's root must be a TextView, because getView casts the row to one. Rows are
 * recycled: a new row is inflated and auto-sized once, and after that only its text is reset.
 */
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
	/** The row: a TextView at its root. */
	private int rowLayout;

	public ModifyPartitionAdapter(Context context, List<String> list) {
		this(context, list, R.layout.item_modifypartition);
	}

	protected ModifyPartitionAdapter(Context context, List<String> list, int rowLayout) {
		this.list = list;
		this.rowLayout = rowLayout;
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
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			// Auto-sizing runs only when a row is first inflated, and reused rows keep that size.
			AutoUtils.autoSize(convertView);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
