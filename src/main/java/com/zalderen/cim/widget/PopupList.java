/*
 * Shows a list of strings in a PopupWindow dropped below an anchor view and passes item clicks to
 * a listener the caller supplies. The constructor copies the array into dataList, builds the
 * adapter over that list and sizes the window from the screen. reloadData refills the same list
 * object in place.
 */
package com.zalderen.cim.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.PopupWindowAdapter;
import com.zalderen.cim.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupList {
	List<String> dataList = new ArrayList<String>();
	boolean isTabletDevice;
	PopupWindowAdapter adapter;
    private ArrayList<String> itemList;
    private ListView listView;
    private PopupWindow popupWindow;
    private Context context;
    
    /**
     * The initial 400x300 size is replaced right away: height is a third of the screen height, and
     * width is a third of the screen width on tablets or 45% on phones. On a 1080 px phone,
     * integer halving gives 540, then times 0.9 gives 486.
     */
    public PopupList(Context context,String[] strArray,int textSize){
    	this.context=context;
    	reloadData(strArray);
    	isTabletDevice=DeviceUtils.isTabletDevice(context);
	    View view = LayoutInflater.from(context).inflate(R.layout.activity_popupwindow, null);
	    adapter=new PopupWindowAdapter(context, dataList, textSize);
	    listView = (ListView)view.findViewById(R.id.popListView);
	    listView.setAdapter(adapter);
	    popupWindow = new PopupWindow(view, 400, 300);
	    popupWindow.setHeight(context.getResources().getDisplayMetrics().heightPixels/3);
	    if(isTabletDevice){
	    popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels/3);
	    }else{
	    	popupWindow.setWidth((int) (context.getResources().getDisplayMetrics().widthPixels/2*0.9));	 
	    }
	    // Gives the popup a background drawable, which PopupWindow commonly needs before outside
	    // touches will dismiss it.
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    listView.setSelector(R.drawable.item_dropdown_selected);
	    
    }
    
    /**重新加载数据
     * @param arry
     */
    public void reloadData(String[] arry){
    	// Clearing first makes the list match arry exactly, so add(i, ...) simply appends.
    	dataList.clear();
		for (int i = 0; i < arry.length; i++) {
			dataList.add(i, arry[i]);
		}
    }
    
  // 显示在控件之下
  	public void showAsDropDown(View anchor) {
  		// Centers the popup horizontally on the anchor: the x offset is half the anchor width
  		// minus half the popup width, so a 200 px anchor and a 486 px popup give -143. The
  		// vertical gap is 15 px, or 27 px on screens taller than 1500 px.
  		int yOffset =15;
  		if(context.getResources().getDisplayMetrics().heightPixels >1500){
  			yOffset=27;
  		}
  		popupWindow.showAsDropDown(anchor,-popupWindow.getWidth() / 2+anchor.getWidth()/2,yOffset);
  		popupWindow.setFocusable(true);
  		popupWindow.setOutsideTouchable(true);
  		// update() applies the focus and outside-touch settings that were made after the popup was
  		// shown.
  		popupWindow.update();
  	}
  
  	public void dismiss() {
  		popupWindow.dismiss();
  	}
  
  	public void setOnItemClickAction(AdapterView.OnItemClickListener lister) {
  		listView.setOnItemClickListener(lister);
	}
	public PopupWindowAdapter getAdapter() {
		return adapter;
	}
   
}
