/*
 * Builds a two-page remote-control screen in a ViewPager. The first page is a 16-key grid sized
 * from the display width. The second page has a six-key grid, a five-piece direction pad built in
 * code, and four A to D image keys. Every tap sends a simulated key code through the
 * UdpBussineService singleton, using the control source tcpAux chosen once from
 * Constants.AUX_FLAG. initViews must size the cells before it builds the adapters and calls
 * setParams, because all of them read width. MyPagerAdapter serves the two pre-inflated pages, and
 * a page listener swaps the two indicator dots.
 */
package com.zalderen.cim.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.AuxAdapter;
import com.zalderen.cim.adapter.TvAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.DensityUtil;
import com.zalderen.cim.util.DeviceUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sax)
public class SATFragment extends BaseFragment {
	
	@ViewById(R.id.myviewpager)
	ViewPager mViewPager;
	
	@ViewById(R.id.mybottomviewgroup)
	ViewGroup indicatorViewGroup;
	
	@ViewById(R.id.iv_a)
	ImageView iv_a;
	@ViewById(R.id.iv_b)
	ImageView iv_b;
	
	/**
	 * The two page views, inflated once in initViews. MyPagerAdapter adds and removes these same
	 * instances, so a page keeps its listeners and sizes across swipes.
	 */
	private ArrayList<View> mPageViews;
	private Context mContext;
	private TvAdapter adapter;
	private AuxAdapter gAdapter;
	

	
	/**
	 * Cell width and height in pixels plus a row-spacing base, all filled by setGviewItemSize.
	 * Both adapters and setParams read width, so it stays zero if that call is skipped.
	 */
	private int width;
	private int height;
	private int vs;
	private int[] gImages = {R.drawable.ic_sta_guide,R.drawable.ic_sta_exit,R.drawable.ic_sta_pageadd,R.drawable.ic_sta_info,R.drawable.ic_sta_last,
			R.drawable.ic_sta_pagelessen};
	private int[] images = {R.drawable.ic_btn_addsound,R.drawable.ic_btn_one,R.drawable.ic_btn_tow,R.drawable.ic_btn_three,R.drawable.ic_btn_lessensound,
			R.drawable.ic_btn_four,R.drawable.ic_btn_five,R.drawable.ic_btn_six,R.drawable.ic_btn_nextch,R.drawable.ic_btn_seven,R.drawable.ic_btn_eight,
			R.drawable.ic_btn_nine,R.drawable.ic_btn_lastch,R.drawable.ic_btn_enter,R.drawable.ic_btn_zero,R.drawable.ic_btn_close};
	Activity activity;
	private ImageView[] mImageViews;

	/**
	 * Direction-pad metrics set in setParams. length is the overlap taken out of each arrow's
	 * margins, viewSize raises the side arrows, and marginSize is the long side of each arrow.
	 */
	private int length;
	private int viewSize;
	private int marginSize;
	
	private LinearLayout ll_bd;
	private LinearLayout ll_ac;
	private LinearLayout ll_top;
	private ViewGroup mainViewGroup;
	LayoutInflater mInflater; 
	
	/**
	 * Phone or tablet tuning set in setGviewItemSize. widthFactor splits the usable width into
	 * cells; spacingDivisor is 10 in both branches, so vs equals the leftover width and row
	 * spacing is a tenth of it.
	 */
	private int spacingDivisor;
	private int widthFactor;
	private ImageView mImageView;
	
	private int tcpAux;//发送遥控按键时使用的控制源

	@AfterViews
	void initViews(){
		// The source is fixed when the views are built. A later change to Constants.AUX_FLAG only
		// applies once this fragment rebuilds its views.
		tcpAux = checkAuxFlag();
		mContext = getActivity();
		// activity must be assigned here, before setGviewItemSize and setParams, because both pass
		// it to DeviceUtils and DensityUtil.
		activity = getActivity();
		mInflater = activity.getLayoutInflater();  
		setGviewItemSize();
		adapter = new TvAdapter(activity, Constants.FRAGMENT_IMAGES,width,height);
		View tv = mInflater.inflate(R.layout.fragment_tv, null);
    	GridView g = (GridView) tv.findViewById(R.id.tv_gv);
    	// With the phone example in setGviewItemSize (vs 210), and if 6dp is 18 px, rows sit
    	// (210-18)/10 = 19 px apart.
    	g.setVerticalSpacing((vs-DensityUtil.dip2px(activity, 6))/spacingDivisor);
		g.setAdapter(adapter);
		// Satellite tiles are 18 px narrower and 12 px shorter than TV tiles. These offsets are
		// raw pixels, not dp.
		gAdapter = new AuxAdapter(activity, gImages,width-18,height-12);

		View sat = mInflater.inflate(R.layout.fragment_sat, null);
		GridView gs = (GridView) sat.findViewById(R.id.sat_gv);
		gs.setVerticalSpacing((vs-DensityUtil.dip2px(activity, 15))/spacingDivisor);
		gs.setAdapter(gAdapter);
		// Must run before setImageViewClickListener below, which only reaches the direction-pad
		// views once setParams has added them to sat_rl.
		setParams(sat);
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position is not its key code. Positions 0, 4, 8 and 12 send codes 0 to 3. The
				// positions between them send 4 to 14 in order, except that 13 and 14 are swapped.
				// Position 15 sends 28.
				switch (position) {
				case 0:
					
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 0);
					break;
					
				case 1:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 4);
					break;
					
				case 2:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 5);
					break;
					
				case 3:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 6);
					break;
					
				case 4:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 1);
					break;
					
				case 5:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 7);
					break;
					
				case 6:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 8);
					break;
					
				case 7:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 9);
					break;
					
				case 8:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 2);
					break;
					
				case 9:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 10);
					break;
					
				case 10:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 11);
					break;
					
				case 11:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 12);
					break;
					
				case 12:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 3);
					break;
					
				case 13:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 14);
					break;
					
				case 14:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 13);
					break;
					
				case 15:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 28);
					break;

				default:
					break;
				}
			}
		});
		
		gs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the gImages order given to AuxAdapter; for example the fourth
				// tile, position 3, sends 26. Position 1 sends 28, the same code as TV grid
				// position 15.
				switch (position) {
				case 0:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 25);
					break;
					
				case 1:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 28);
					break;
					
				case 2:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 27);
					break;
					
				case 3:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 26);
					break;
					
				case 4:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 29);
					break;
					
				case 5:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 30);
					break;

				default:
					break;
				}
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ids sat_up through sat_enter belong to the pad views made in setParams, while
				// sat_a to sat_d come from the layout. Any other ImageView that gets this listener
				// falls to default and sends nothing.
				switch (v.getId()) {
				case R.id.sat_up:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 20);
					break;
					
				case R.id.sat_left:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 21);
					break;
					
				case R.id.sat_right:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 23);
					break;
					
				case R.id.sat_down:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 24);
					break;
					
				case R.id.sat_enter:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 22);
					break;
					
				case R.id.sat_a:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 16);
					break;
					
				case R.id.sat_b:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 17);
					break;
					
				case R.id.sat_c:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 18);
					break;
					
				case R.id.sat_d:
					UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 19);
					break;
					
				

				default:
					break;
				}
			}
		};
		
		setImageViewClickListener(sat, listener);
		mPageViews = new ArrayList<View>();
		mPageViews.add(tv);
		mPageViews.add(sat);
		mImageViews = new ImageView[mPageViews.size()]; 
		 
        mViewPager.setAdapter(new MyPagerAdapter());  
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
      
                    @Override
                    public void onPageSelected(int position) { 
                    	// Only two pages exist, so any position other than 0 lights the second
                    	// dot.
                    	if(position==0)
                        {
                    		iv_a.setImageResource(R.mipmap.ic_sta_dot_pressed);
                    		iv_b.setImageResource(R.mipmap.ic_sta_dot_normal);
                        }else{
                            iv_a.setImageResource(R.mipmap.ic_sta_dot_normal);
                            iv_b.setImageResource(R.mipmap.ic_sta_dot_pressed);
                        }  
                                    }  
                      
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {  
                      	 
                    }  
                      
                    @Override
                    public void onPageScrollStateChanged(int arg0) {  
                      
                    }  

                }); 
	}
	/**
	 * Derives the grid cell size from the raw display width, choosing factors by whether
	 * DeviceUtils reports a tablet. Height is two thirds of width, and vs is the width left after
	 * four cells and a 50dp margin.
	 */
	public void setGviewItemSize(){
		WindowManager windowManager = getActivity().getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	if(DeviceUtils.isTabletDevice(activity)){
    		widthFactor = 60;
    		spacingDivisor=10;
    	}else{
    		widthFactor = 44;
    		spacingDivisor=10;
    	}
    	// Phone example at 1080 px and density 3, where 95dp is 285 and 50dp is 150: width =
    	// 7950*10/440 = 180, height = 120, vs = (1080-720-150)*10/10 = 210. A tablet divides by
    	// 60, giving 132.
    	width =	(display.getWidth()-DensityUtil.dip2px(activity, 95))*10/widthFactor;
    	height =  width*2/3;
    	vs = (display.getWidth()-width*4-DensityUtil.dip2px(activity, 50))*10/spacingDivisor;
	}
	/**
	*
	* @param view 需要设置监听器的根View对象
	* @param listener {@linkplain View.OnClickListener}
	*/
	public static void setButtonClickListener(View view, View.OnClickListener listener) {
		// Walks the tree depth first. Button and ImageButton children get the listener and are not
		// descended into, while every other child is recursed into. A non-ViewGroup ends the
		// recursion, and the root itself never gets the listener.
		if (view instanceof ViewGroup) {
			int childNum = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < childNum; i++) {
				View childView = ((ViewGroup) view).getChildAt(i);
				if (childView instanceof Button || childView instanceof ImageButton) {
					childView.setOnClickListener(listener);
				} else {
					if (view instanceof ViewGroup) {
						setButtonClickListener(childView, listener);
					}
				}

			}
		}

	}
	/**
	 * Maps Constants.AUX_FLAG values 1, 2 and 3 to control sources 5, 6 and 7. Any other value,
	 * including 0, keeps the default 11.
	 */
	public static int checkAuxFlag(){
		int tcpAux = 11;
        switch (Constants.AUX_FLAG) {
		case 1:
			tcpAux = 5;
			break;
		case 2:
			tcpAux = 6;
			break;
			
		case 3:
			tcpAux = 7;
			break;
		default:
			break;
		}
        return tcpAux;
	}

	/**
	 * Adds the direction pad to sat_rl and resizes the A to D keys and their two columns from
	 * width. Phone example with width 180 and 795 px usable: length = (int)(795/12.5) = 63,
	 * viewSize = 31+6 = 37, marginSize = 216.
	 */
	public void setParams(View v){
		// m stays 0, so the A to D margin calls below set top and bottom margins to zero.
		int m = 0;
		RelativeLayout r = (RelativeLayout) v.findViewById(R.id.sat_rl);
		RelativeLayout lac = (RelativeLayout) v.findViewById(R.id.sat_lac);
		RelativeLayout lbd = (RelativeLayout) v.findViewById(R.id.sat_lbd);
		WindowManager windowManager = getActivity().getWindowManager();
    	Display d = windowManager.getDefaultDisplay();
    	if(DeviceUtils.isTabletDevice(activity)){
    		// Dividing by a double literal makes this floating-point division, and the cast then
    		// truncates. Tablets use a third of length for viewSize and width for marginSize.
    		length = (int) ((d.getWidth()-DensityUtil.dip2px(activity, 95))/17.5);
    		viewSize = length/3;
    		marginSize = width;
    	}else{
    		length = (int) ((d.getWidth()-DensityUtil.dip2px(activity, 95))/12.5);
    		marginSize = width*6/5;
    		viewSize = length/2+length/10;
    	}
		ImageView up = new ImageView(activity);
		up.setImageResource(R.drawable.ic_sta_round_up);
		// The up arrow is marginSize wide and width tall. Its bottom margin of -length lets the
		// row below overlap it by length pixels.
		RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(marginSize, width);
		upParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		upParams.setMargins(0, 0, 0, -length);
		// The ids let the BELOW, LEFT_OF and RIGHT_OF rules and the click switch find these views.
		// RelativeLayout resolves rules that name sat_enter at layout time, so it can be added
		// later.
		up.setId(R.id.sat_up);
		up.setLayoutParams(upParams);
		
		ImageView left = new ImageView(activity);
		left.setImageResource(R.drawable.ic_sta_round_left);
		// The side arrows take the up arrow's size turned on its side. Negative margins raise them
		// by viewSize and pull them toward enter by length.
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(width, marginSize);
		left.setId(R.id.sat_left);
		leftParams.addRule(RelativeLayout.BELOW, R.id.sat_up);
		leftParams.addRule(RelativeLayout.LEFT_OF, R.id.sat_enter);
		leftParams.setMargins(0, -viewSize, -length, 0);
		left.setLayoutParams(leftParams);
		
		ImageView enter = new ImageView(activity);
		enter.setImageResource(R.drawable.ic_sta_enter);
		// Enter is a square four fifths of width on each side, 144 px for width 180, centred under
		// up.
		RelativeLayout.LayoutParams enterParams = new RelativeLayout.LayoutParams(width*4/5, width*4/5);
		enter.setId(R.id.sat_enter);
		enterParams.addRule(RelativeLayout.BELOW, R.id.sat_up);
		enterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		enter.setLayoutParams(enterParams);
		
		ImageView right = new ImageView(activity);
		right.setImageResource(R.drawable.ic_sta_round_right);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(width, marginSize);
		right.setId(R.id.sat_right);
		rightParams.addRule(RelativeLayout.BELOW, R.id.sat_up);
		rightParams.addRule(RelativeLayout.RIGHT_OF, R.id.sat_enter);
		rightParams.setMargins(-length, -viewSize, 0, 0);
		right.setLayoutParams(rightParams);
		
		ImageView down = new ImageView(activity);
		down.setImageResource(R.drawable.ic_sta_round_down);
		RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(marginSize, width);
		down.setId(R.id.sat_down);
		downParams.addRule(RelativeLayout.BELOW, R.id.sat_enter);
		downParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downParams.setMargins(0, -length, 0, 0);
		down.setLayoutParams(downParams);
		
		// Add order sets drawing order: where the negative margins make views overlap, later views
		// draw over earlier ones.
		r.addView(up);
		r.addView(left);
		r.addView(enter);
		r.addView(right);
		r.addView(down);
		
		ImageView va = (ImageView)v.findViewById(R.id.sat_a);
		// The cast requires sat_a to sat_d to sit directly in a RelativeLayout; otherwise it
		// throws ClassCastException.
		RelativeLayout.LayoutParams vaParams = (RelativeLayout.LayoutParams) va.getLayoutParams();
		// Each of A to D becomes three quarters by three fifths of width, 135 by 108 px for width
		// 180.
		vaParams.width = width*3/4;
		vaParams.height = width*3/5;
		vaParams.setMargins(0, -m, 0, -m);
		va.setLayoutParams(vaParams);
		
		ImageView vc = (ImageView)v.findViewById(R.id.sat_c);
		RelativeLayout.LayoutParams vcParams = (RelativeLayout.LayoutParams) vc.getLayoutParams();
		vcParams.width = width*3/4;
		vcParams.height = width*3/5;
		vcParams.setMargins(0, -m, 0, -m);
		vc.setLayoutParams(vcParams);
		
		ImageView vb = (ImageView)v.findViewById(R.id.sat_b);
		RelativeLayout.LayoutParams vbParams = (RelativeLayout.LayoutParams) vb.getLayoutParams();
		vbParams.width = width*3/4;
		vbParams.height = width*3/5;
		vbParams.setMargins(0, -m, 0, -m);
		vb.setLayoutParams(vbParams);
		
		ImageView vd = (ImageView)v.findViewById(R.id.sat_d);
		RelativeLayout.LayoutParams vdParams = (RelativeLayout.LayoutParams) vd.getLayoutParams();
		vdParams.width = width*3/4;
		vdParams.height = width*3/5;
		vdParams.setMargins(0, -m, 0, -m);
		vd.setLayoutParams(vdParams);
		
		// These casts need sat_lac and sat_lbd to sit directly in a LinearLayout. Each column is
		// three quarters of width wide and one and a half widths tall, 135 by 270 px for width
		// 180, which holds two 108 px keys.
		android.widget.LinearLayout.LayoutParams lacp = (android.widget.LinearLayout.LayoutParams)lac.getLayoutParams();   
		lacp.width = width*3/4;
		lacp.height = width*3/2;
		lac.setLayoutParams(lacp); 
		
		android.widget.LinearLayout.LayoutParams lbdp = (android.widget.LinearLayout.LayoutParams)lbd.getLayoutParams();   
		lbdp.width = width*3/4;
		lbdp.height = width*3/2;
		lbd.setLayoutParams(lbdp); 
	}
	/**
	 * Same walk as setButtonClickListener but matches any ImageView, which includes ImageButton. A
	 * matched view is not descended into, and the root never gets the listener.
	 */
	public static void setImageViewClickListener(View view, View.OnClickListener listener){
		if (view instanceof ViewGroup) {
			int childNum = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < childNum; i++) {
				View childView = ((ViewGroup) view).getChildAt(i);
				if (childView instanceof ImageView) {
					childView.setOnClickListener(listener);
				} else {
					if (view instanceof ViewGroup) {
						setImageViewClickListener(childView, listener);
					}
				}

			}
		}

	
}
	/**
	 * Pager over the fixed mPageViews list; each page object is the page view itself.
	 */
	class MyPagerAdapter extends PagerAdapter { 
      
        @Override  
        public int getCount() {  
            return mPageViews.size();  
        }  
      
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            // Identity comparison works because instantiateItem returns the very view it adds.
            return view == object;  
        }  
      
        @Override  
        public int getItemPosition(Object object) {  
            // The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged would
            // neither move nor drop the existing pages.
            return super.getItemPosition(object);  
        }  
      
        /**
         * Removes the view from the pager but keeps it in mPageViews, so the next instantiateItem
         * re-adds the same instance with its listeners and sizes intact.
         */
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager)container).removeView(mPageViews.get(position));  
      
        }  
      
        @Override  
        public Object instantiateItem(View container, int position) {  
            ((ViewPager)container).addView(mPageViews.get(position));  

            return mPageViews.get(position);  
        }  
      
        @Override  
        public void finishUpdate(View container) {  
      
        }  
      
        @Override  
        public void restoreState(Parcelable state, ClassLoader loader) {  
      
        }  
      
        @Override  
        public Parcelable saveState() {  
            // Nothing is saved, so after a restore the pager rebuilds from mPageViews.
            return null;  
        }  
      
        @Override  
        public void startUpdate(View container) {  
      
        }  
      
    } 

}
