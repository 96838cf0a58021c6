/*
 * Feeds the quick-menu popup list: each string becomes a row prefixed by a two-digit ordinal.
 * Every row is drawn at a pixel text size fixed when the adapter is built. Each row view keeps its
 * holder in its tag, so recycled rows skip the view lookup.
 */
package com.zalderen.cim.adapter;

import android.annotation.SuppressLint;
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
 * 快捷菜单的List数据适配器
 * 
 */
public class PopupWindowAdapter extends BaseAdapter {
	/** The context. */
	private Context context;

	private List<String> list;

	private LayoutInflater inflater;

	/** The text size. */
	private int textSize;

	/**
	 * 适配器构造函数
	 * 
	 * @param context
	 * @param list
	 * @param textSize
	 *            字体大小(像素)
	 */
	public PopupWindowAdapter(Context context, List<String> list,int textSize) {
		this.context = context;
		this.list = list;
		this.textSize = textSize;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewHold;
		if (null == convertView) {
			viewHold = new viewHolder();
			convertView = inflater.inflate(R.layout.item_popupwindow, parent, false);
			viewHold.label = (TextView) convertView.findViewById(R.id.SpinnerStyle_item); // 显示文本
			convertView.setTag(viewHold);
			AutoUtils.autoSize(convertView);
		} else {
			viewHold = (viewHolder) convertView.getTag();
		}
		String Label = new String();
		String num;//自动计算当前列表数字位数
		// Pads single-digit ordinals: position 0 gives "01", position 8 gives "09" and position 9
		// gives "10". Past 99 the number simply grows to three digits.
		if (position < 9){
			num = "0" + (position + 1);
		}else{
			num = String.valueOf(position + 1);
		}
		Label = num + ". " + list.get(position);
		viewHold.label.setText(Label);
		// Applied on every bind so recycled rows always use this adapter's size. The pixel unit
		// skips the sp scaling that setTextSize(float) would apply.
		viewHold.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//文本大小单位为像素
		return convertView;
	}

	final class viewHolder {
	    /** 列表标签. */
		private TextView label;
	}
}
