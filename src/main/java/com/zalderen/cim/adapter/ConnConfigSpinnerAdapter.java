package com.zalderen.cim.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalderen.cim.R;

import java.util.List;

/**
 * Host and room spinners of the connect dialog: one text row per name, the shown item and the drop
 * down rows alike. The list is the caller's, so changes show after notifyDataSetChanged().
 */
public class ConnConfigSpinnerAdapter extends ModifyPartitionAdapter {

	/** Text size in px. */
	private int textSize;

	public ConnConfigSpinnerAdapter(Context context, List<String> list, int textSize) {
		super(context, list, R.layout.item_spinner);
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return label;
	}
}
