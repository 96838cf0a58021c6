package com.zalderen.cim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Source grid of the main page: an icon and a name per slot. The caller keeps and edits the arrays
 * and the name list, so changes show after notifyDataSetChanged().
 */
public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	private int[] icon;
	private List<String> names;
	private int[] iconOnclick;
	/** Icon width and height in px. */
	private int width;
	/** The selected slot shows its pressed icon; -1 or a value past the slots selects none. */
	private int clickTemp = -1;

	public HomeAdapter(Context context, int[] icon, List<String> names, int[] iconOnclick, int width) {
		this.mContext = context;
		this.icon = icon;
		this.names = names;
		this.iconOnclick = iconOnclick;
		this.width = width;
	}

	/**
	 * Only stores the index. The caller has to call notifyDataSetChanged() before the icon changes.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return icon.length;
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
			viewHold.image = (ImageView) convertView.findViewById(R.id.home_icon);
			viewHold.title = (TextView) convertView.findViewById(R.id.home_name);
			convertView.setTag(viewHold);
			AutoUtils.autoSize(convertView);
			// The width is already in screen px, so it is set after the auto-sizing.
			viewHold.image.getLayoutParams().width = width;
			viewHold.image.getLayoutParams().height = width;
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		viewHold.image.setImageResource(position == clickTemp ? iconOnclick[position] : icon[position]);
		viewHold.title.setText(getItem(position));
		return convertView;
	}

	final class ViewHolder {
		ImageView image;
		TextView title;
	}
}
