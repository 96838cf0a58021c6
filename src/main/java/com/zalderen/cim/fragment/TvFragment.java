/*
 * Shows one 16-key grid whose cell size comes from the display width, and turns each tap into a
 * simulated key sent through the UdpBussineService singleton. initViews first sizes the cells,
 * then builds the TvAdapter and row spacing from those values, then binds the click handler. The
 * position-to-code mapping matches SATFragment's first page, but the control source here is always
 * 5 rather than read from Constants.AUX_FLAG.
 */
package com.zalderen.cim.fragment;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.TvAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.DensityUtil;
import com.zalderen.cim.util.DeviceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tv)
public class TvFragment extends BaseFragment {
	@ViewById(R.id.tv_gv)
	GridView gv;
	private TvAdapter adapter;
	private Context mContext;
	
	private int width;// 宽度
	private int height;//高度
	private int vs;//行间距
	private int spacingDivisor;
	private int widthFactor;
	
	@AfterViews
	void initViews(){
		mContext = getActivity();
		// Must precede the adapter and spacing lines, which read width, height, vs and
		// spacingDivisor. mContext has to be set first, because this call uses it.
		setGviewItemSize();
		adapter = new TvAdapter(mContext, Constants.FRAGMENT_IMAGES,width,height);
		// With a 1080 px display at density 3 this gives (210-18)/10 = 19 px between rows.
		gv.setVerticalSpacing((vs-DensityUtil.dip2px(mContext, 6))/spacingDivisor);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 4, 8 and 12 send codes 0 to 3, position 2 sends 5, and position 15
				// sends 28, all with source 5.
				switch (position) {
				case 0:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 0);
					break;
					
				case 1:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 4);
					break;
					
				case 2:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 5);
					break;
					
				case 3:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 6);
					break;
					
				case 4:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 1);
					break;
					
				case 5:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 7);
					break;
					
				case 6:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 8);
					break;
					
				case 7:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 9);
					break;
					
				case 8:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 2);
					break;
					
				case 9:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 10);
					break;
					
				case 10:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 11);
					break;
					
				case 11:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 12);
					break;
					
				case 12:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 3);
					break;
					
				case 13:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 14);
					break;
					
				case 14:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 13);
					break;
					
				case 15:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 28);
					break;

				default:
					break;
				}
				
			}
		});
	}
	public void setGviewItemSize(){
		if(DeviceUtils.isTabletDevice(mContext)){
    		widthFactor = 60;
    		spacingDivisor=10;
    	}else{
    		widthFactor = 44;
    		spacingDivisor=10;
    	}
		WindowManager windowManager = getActivity().getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	// Phone example at 1080 px and density 3: (1080-285)*10/44 = 180 wide and 120 tall, and vs
    	// = 1080-720-150 = 210. Tablets divide by 60 instead, giving 132 for the same display.
    	width =	(display.getWidth()-DensityUtil.dip2px(mContext, 95))*10/widthFactor;
    	height =  width*2/3;
    	vs = (display.getWidth()-width*4-DensityUtil.dip2px(mContext, 50))*10/spacingDivisor;
	}

}
