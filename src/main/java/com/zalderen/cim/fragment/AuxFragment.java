/*
 * Shows a sixteen-key remote keypad as a grid and sends a simulated key over UdpBussineService,
 * always with source value 6, for each tapped cell. initViews must assign mContext before calling
 * setGviewItemSize, which reads it. It must also call setGviewItemSize before creating the adapter
 * and setting the spacing, because width, height and verticalSpacing are only assigned there.
 */
package com.zalderen.cim.fragment;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.AuxAdapter;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.DensityUtil;
import com.zalderen.cim.util.DeviceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.log4j.Logger;

@EFragment(R.layout.fragment_aux)
public class AuxFragment extends BaseFragment {

	private static final Logger logger = Logger
			.getLogger(AuxFragment.class);

	@ViewById(R.id.gv)
	GridView gv;

	private Context mContext;

	private  int width;
	private  int height;

	private  int verticalSpacing;
	private int widthRatio;
	private  int spacingDivisor;

	/**
	 * The click handler works by grid position, not by icon. This order must therefore stay in
	 * step with the cases of the switch below.
	 */
	private  int[] images = new int[] { R.drawable.ic_btn_last,
			R.drawable.ic_btn_one, R.drawable.ic_btn_tow,
			R.drawable.ic_btn_three, R.drawable.ic_btn_next,
			R.drawable.ic_btn_four,R.drawable.ic_btn_five, R.drawable.ic_btn_six,
			R.drawable.ic_btn_play,R.drawable.ic_btn_seven, R.drawable.ic_btn_eight,
			R.drawable.ic_btn_nine,R.drawable.ic_btn_stop, R.drawable.ic_btn_enter,
			R.drawable.ic_btn_zero,R.drawable.ic_btn_close };

	private  AuxAdapter adapter;


	@AfterViews
	void initViews() {
		logger.info(">>> AuxFragment Init");
		mContext = getActivity();
		setGviewItemSize();
		adapter = new AuxAdapter(mContext, images, width, height);
		// Takes a further 6 dp off the spacing and divides by spacingDivisor. Continuing the 1080
		// px example, (172 - 12) / 10 gives 16 px.
		gv.setVerticalSpacing((verticalSpacing - DensityUtil.dip2px(mContext,6))  /spacingDivisor);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 15 each send their own key code. Any other position falls through
				// to default and sends nothing.
				switch (position) {
					case 0: //上一首
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6,2);
						break;
					case 1:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 4);//1
						break;
					case 2:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 5);//2
						break;
					case 3:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 6);//3
						break;
					case 4:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 3);//下一首
						break;
					case 5:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 7);//4
						break;
					case 6:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 8);//5
						break;
					case 7:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 9);//6
						break;
					case 8:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 0);//播放
						break;
					case 9:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 10);//7
						break;
					case 10:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 11);//8
						break;
					case 11:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 12);//9
						break;
					case 12:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 1);//停止
						break;
					case 13:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 14);//确认
						break;
					case 14:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 13);//0
						break;
					case 15:
						UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 25);//关闭
						break;
					default:
						break;
				}
			}
		});
	}

	public void setGviewItemSize(){
		// Tablets divide by 60 rather than 44, which gives narrower cells. spacingDivisor is 10 in
		// both branches.
		if(DeviceUtils.isTabletDevice(mContext)){
			widthRatio = 60;
			spacingDivisor = 10;
		}else {
			widthRatio = 44;
			spacingDivisor = 10;
		}
		WindowManager wm = this.getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Integer arithmetic. With a 1080 px wide display and 95 dp = 190 px, phones get (1080 -
		// 190) * 10 / 44 = 202 px wide cells and 134 px tall ones. verticalSpacing is then (1080 -
		// 4 * 202 - 100) * 10 / 10 = 172, taking 50 dp as 100 px.
		width = (display.getWidth() - DensityUtil.dip2px(mContext, 95))*10/widthRatio;
		height = width*2/3;
		verticalSpacing = (display.getWidth()-4*width-DensityUtil.dip2px(mContext, 50))*10/spacingDivisor;
	}
}
