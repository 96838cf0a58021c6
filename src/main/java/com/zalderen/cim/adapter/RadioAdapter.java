/*
 * Binds the radio station list: each row shows the station's own number and name, a favourite icon
 * chosen by isFavorited, and a grey highlight on the selected row. The icon holds its row position
 * as a tag and uses the owner's click listener, which reads that tag to find the station.
 * setSeclection only changes the stored index, so the owner must refresh the list to show the new
 * highlight.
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
import com.zalderen.cim.util.CalculatePadTextSizeUtils;
import com.zalderen.cim.util.DeviceUtils;
import com.zalderen.cim.vo.Radio;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This empty list is replaced by the constructor argument. The adapter therefore works on the
	 * caller's list and shows its changes when refreshed.
	 */
	private List<Radio> list = new ArrayList<Radio>();
	private View.OnClickListener onClickListener;
	/**
	 * Seeded as RADIONUM minus one, so while RADIONUM is 0 the index is -1 and nothing is
	 * highlighted.
	 */
	private int clickTemp = Constants.RADIONUM - 1;

	public RadioAdapter(Context context , List<Radio> list, View.OnClickListener onClickListener) {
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
		ViewHolder viewHold ;
		if (convertView == null) {
			viewHold = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_radio, null);

			viewHold.title = (TextView) convertView.findViewById(R.id.listText);
			viewHold.rightarrow = (ImageView) convertView.findViewById(R.id.rightArrow);

			convertView.setTag(viewHold);

			AutoUtils.autoSize(convertView);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}

		Radio radio = getItem(position);
		viewHold.rightarrow.setTag(position);

		// The number shown comes from the station itself, not from the row position.
		viewHold.title.setText(radio.getStationnum() + "." + radio.getRatename());
		viewHold.rightarrow.setOnClickListener(onClickListener);
		/**
		 * 根据设备类型设置文本大小
		 */
		if (DeviceUtils.isTabletDevice(mContext)){
			// A base size of 9 is converted for tablets, and the device check runs on every bind
			// rather than once.
			viewHold.title.setTextSize(CalculatePadTextSizeUtils.getPadTextSize(mContext,9));
		}
		// Both branches run so a recycled row loses an old highlight. 0x0005B250 has zero alpha,
		// so it is transparent.
		if ( position == clickTemp ){
            convertView.setBackgroundColor( Color.GRAY);
        } else {
			convertView.setBackgroundColor(0x0005B250);
		}

		// The icon is reset on every bind because a recycled row may still show another station's
		// state.
		if(radio.isFavorited()){
			viewHold.rightarrow.setImageResource(R.mipmap.ic_collected_yes);
		}else{
			viewHold.rightarrow.setImageResource(R.mipmap.ic_collected_no);
		}

		return convertView;
	}

	final class ViewHolder {
	    /** ImageView right arrow. */
		ImageView rightarrow;
		/** TextView title. */
		TextView title;
	}

}
