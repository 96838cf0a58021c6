/*
 * Shows a function menu that leads to the music, security and host-info screens, and while visible
 * redraws the security button from shared Constants state once a second. onStart posts
 * refreshRunnable on a main-looper Handler and onStop removes it, so polling runs only while the
 * screen is visible. Each tick also checks the shared offline counter and, past 20, stops that
 * counter and this loop, marks the connection lost and shows the service's offline prompt unless
 * one is already up. initView sizes the layout from the display and shows the security section
 * only for one system ID.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.DeviceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_function)
@Fullscreen
@WindowFeature({Window.FEATURE_NO_TITLE })
public class FunctionActivity extends BaseActivity
{
	@ViewById(R.id.view)
	LinearLayout layoutview;
	
	@ViewById(R.id.music)
	TextView musicText;
	
	@ViewById(R.id.offset1)
	LinearLayout offset1;
	
	@ViewById(R.id.offset2)
	LinearLayout offset2;
	
	@ViewById(R.id.security)
	LinearLayout security;
	
	@ViewById(R.id.securityText)
	TextView securityText;
	
	@ViewById(R.id.toolbar_title)
	TextView title;
	
	@ViewById(R.id.btn_right)
	ImageView topBarRightImg;
	
	@ViewById(R.id.btn_qwbf)
	ImageButton btn_qwbf;
	
	@ViewById(R.id.info_text)
	TextView infoText;
	
	private Context context;
	private static final Logger logger = Logger.getLogger(FunctionActivity.class);
	
	private Handler refreshHandler = null;
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run()
		{
			// Rescheduling comes first so the loop keeps going; in the offline branch
			// stoprefreshHandler then removes this just-queued run again.
			refreshHandler.postDelayed(this, 1000);
			if(Constants.OFFLINE_COUNT > 20){
				UdpBussineService.getInstance().stopofflineCountHandler();
				stoprefreshHandler();
				Constants.CONNECT_STATE = false;
				if(!Constants.PROBOX_SHOW){
					UdpBussineService.getInstance().offLinePromptBox();
				}
			}
			// display still runs on the tick that detects the offline state.
			display();
		}
	};
	
	@AfterViews
	void initView(){
		context = this;
		CimUtils.initLogoVersion(topBarRightImg);
		// Fixes the panel height at 20% of the screen height, e.g. 1920 px gives 384 px.
		layoutview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(context.getResources().getDisplayMetrics().heightPixels*0.2)));//设置布局高度
		String curSysId = new String(UDP_TCP.CoUcSystemID);
		// Cuts the decoded text to as many characters as the ID array has bytes, so the comparison
		// below needs the exact padded form.
		curSysId = String.copyValueOf(curSysId.toCharArray(), 0, UDP_TCP.CoUcSystemID.length);
		logger.debug(">>> >>> CoUcSystemID: " + curSysId);
		// The match includes the trailing spaces; any other ID keeps the security section hidden.
		if (curSysId.equals("BSPH SH-616     "))
		{
			security.setVisibility(View.VISIBLE);
			offset2.setVisibility(View.VISIBLE);
			// Both spacers become 8% of the screen width, e.g. 86 px on a 1080 px screen, with
			// zero height.
			offset2.setLayoutParams(new LinearLayout.LayoutParams((int)(context.getResources().getDisplayMetrics().widthPixels*0.08), 0));
			offset1.setLayoutParams(new LinearLayout.LayoutParams((int)(context.getResources().getDisplayMetrics().widthPixels*0.08), 0));
			if (!DeviceUtils.isTabletDevice(context)) {
			      securityText.setMaxWidth(50);          //设定最大宽度（像素）
			      securityText.setSingleLine();                //让它不要折成两行
			      securityText.setEllipsize(TextUtils.TruncateAt.END);    //超出部分在末尾显示省略号
			  }
			// Applies the current security state at once instead of waiting for the first refresh
			// tick.
			display();
		}
		else 
		{
			// Without the security section the single spacer gets 10% of the width, e.g. 108 px on
			// 1080 px.
			offset1.setLayoutParams(new LinearLayout.LayoutParams((int)(context.getResources().getDisplayMetrics().widthPixels*0.1), 0));
		}
	}
	
	public void startRefreshHandler(){
		// Bound to the main looper so the runnable may touch views directly.
		refreshHandler = new Handler(BaseApplication.getContext().getMainLooper());
		refreshHandler.post(refreshRunnable);
	}
	
	void display(){
		// A value other than these three leaves the current icon unchanged.
		switch(Constants.SECURITY){
		case 0x00:
			btn_qwbf.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_np));
			break;
		case 0x10:
			btn_qwbf.setImageDrawable(getResources().getDrawable(R.drawable.ic_swbf_np));
			break;
		case 0x18:
			btn_qwbf.setImageDrawable(getResources().getDrawable(R.drawable.ic_qwbf_np));
			break;
		}
		
		// Zero leaves the previous label text in place.
		if(Constants.SECURITY_TEXT != 0x00){
			securityText.setText(Constants.SECURITY_TEXT);
		}
	}
	
	@Click(R.id.music)
	void toMusicPage()
	{
		Intent intent = new Intent(this, MainActivity_.class);
		startActivity(intent);
		super.slidInFromLeft();
	}
	
	@Click(R.id.security)
	void toSecurityPage()
	{
		Intent intent = new Intent(this, SecurityActivity_.class);
		startActivity(intent);
		super.slidInFromLeft();
	}
	
	@Click(R.id.about)
	void toAbout()
	{
		Intent intent = new Intent(this, ModifyHostActivity_.class);
		startActivity(intent);
		super.slidInFromLeft();
	}
	
	// The null check covers a stop before any start; clearing all callbacks and messages also
	// drops a tick queued by the runnable itself.
	public void stoprefreshHandler() {
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		startRefreshHandler();
	}

	@Override
	public void onStop() {
		super.onStop();
		stoprefreshHandler();
	}
	
	// Time of the last back press that showed the exit hint; starting at 0 makes the first press
	// always show it.
	private long firstTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			long interval = secondTime - firstTime;
			// E.g. a press at 10000 ms shows the hint, one at 11500 ms (gap 1500) exits, and one
			// at 12500 ms (gap 2500) shows the hint again.
			if (interval > 2000) {
				Log.d("", "间隔大于2s");
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
				firstTime = secondTime;
				return true;
			} else {
				Log.d("", "间隔小于2s");
				BaseApplication.getInstance().appExit();
				// Ends the process, so this branch never reaches the return below.
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
