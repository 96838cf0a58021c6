/*
 * Lets the user change the host's security mode and shows which mode is active. Constants.SECURITY
 * is read as one of three states, 0x00, 0x10 or 0x18, and display marks the matching button as
 * pressed and unclickable while making the other two clickable. A one-second loop, started in
 * onStart and stopped in onStop, redraws from that value and checks for the offline condition.
 * Each button stops the loop, sets the disarming and arming fields and calls sendData, which sends
 * them over UDP from a worker thread. qwbf and swbf then wait 500 ms and show a reminder if
 * SECURITY equals the requested arming value, or close otherwise.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.widget.UniversalDialog;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_security)
@WindowFeature({ Window.FEATURE_NO_TITLE })
@Fullscreen
public class SecurityActivity extends BaseActivity {
	private static final Logger logger = Logger.getLogger(SecurityActivity.class);
	private Context mContext;
	private Locale mLocale = Locale.ENGLISH;
	@ViewById(R.id.btn_right)
    ImageView topBarRightImg;
	@ViewById(R.id.toolbar_title)
	TextView title;
	@ViewById(R.id.offset)
	LinearLayout offset;
	@ViewById(R.id.offset1)
	LinearLayout offset1;
	@ViewById(R.id.offset2)
	LinearLayout offset2;
	@ViewById(R.id.offset3)
	LinearLayout offset3;
	@ViewById(R.id.btn_qwbf)
	ImageButton btn_qwbf;
	@ViewById(R.id.btn_swbf)
	ImageButton btn_swbf;
	@ViewById(R.id.btn_clr)
	ImageButton btn_clr;
	@ViewById(R.id.btn_cancel)
	ImageButton btn_cancel;
	
	@ViewById(R.id.qwbf_text)
	TextView qwbf_text;
	@ViewById(R.id.swbf_text)
	TextView swbf_text;
	@ViewById(R.id.clr_text)
	TextView clr_text;
	@ViewById(R.id.cancel_text)
	TextView cancel_text;
	@ViewById(R.id.slt_remark)
	ImageView select;
	@ViewById(R.id.slt_remark2)
	ImageView select2;
	@ViewById(R.id.slt_remark3)
	ImageView select3;
	@ViewById(R.id.slt_remark4)
	ImageView select4;
		
	// sendData reads both fields when it is called, and the delayed checks in qwbf and swbf also
	// read arming, so a delayed runnable sees whatever value was set last.
	private int disarming;//撤防操作
	private int arming;//布防操作
	
	private Handler refreshHandler = null;
	
	@AfterViews
	void initView(){		
		mContext = this;
		CimUtils.initLogoVersion(topBarRightImg);
		display();
	}
	/**
	 * 开始实时刷新主机信息
	 */
	public void startRefreshHandler(){
		// The handler uses the application's main looper so refreshRunnable can update views.
		refreshHandler=new Handler(BaseApplication
				.getContext().getMainLooper());
		refreshHandler.post(refreshRunnable);
	}
	
	private Runnable refreshRunnable = new Runnable() {
		public void run() {
			// The runnable is reposted first; the offline branch calls stoprefreshHandler, which
			// removes that repost and ends the loop.
			refreshHandler.postDelayed(this, 1000L);// 1s循环刷新一次
			if (Constants.OFFLINE_COUNT > 20) {
				UdpBussineService.getInstance().stopofflineCountHandler();//停止计时
	            stoprefreshHandler();
	            Constants.CONNECT_STATE=false;
	            if(!Constants.PROBOX_SHOW){
	            	UdpBussineService.getInstance().offLinePromptBox();
	            }
	        }
			// Images are reset before display because display only sets the active state's image
			// and never clears the others.
			imgChange();//重置图片
			display();
		}
	};
	// 停止实时刷新
	public void stoprefreshHandler() {
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * 刷新图片显示最新状态
	 */
	void display(){
		// Any value other than these three cases leaves every button and marker as it is, and
		// btn_clr is never changed here.
		switch(Constants.SECURITY){
			case 0x00:
				btn_qwbf.setClickable(true);
				btn_swbf.setClickable(true);
				btn_cancel.setImageResource(R.mipmap.ic_cancel_pressed);
				select4.setVisibility(View.VISIBLE);
				btn_cancel.setClickable(false);
				break;
			case 0x10:
				btn_qwbf.setClickable(true);
				btn_cancel.setClickable(true);
				btn_swbf.setImageResource(R.mipmap.ic_swbf_pressed);
				select3.setVisibility(View.VISIBLE);
				btn_swbf.setClickable(false);
				break;
			case 0x18:
				btn_swbf.setClickable(true);
				btn_cancel.setClickable(true);
				btn_qwbf.setImageResource(R.mipmap.ic_qwbf_pressed);
				select.setVisibility(View.VISIBLE);
				btn_qwbf.setClickable(false);
				break;
		}
	}
	
	@Click(R.id.back_security)
	void back(){		
		finish();
	}
	/**
	 * 全面布防
	 */
	@Click(R.id.btn_qwbf)
	void qwbf(){	
		stoprefreshHandler();
		imgChange();
		disarming=0x00;
		// 0x18 is the value display treats as the qwbf state.
		arming=0x18;
		sendData();
		// After 500 ms the main thread compares the reported state with 0x18: a match shows the
		// reminder, and anything else closes the screen without it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				if(Constants.SECURITY==arming){
					promptBox();
				}else{
					back();
				}
			}
		}, 500);
	}
	/**
	 * 室外布防
	 */
	@Click(R.id.btn_swbf)
	void swbf(){	
		stoprefreshHandler();
		imgChange();
		// This starts a three-step sequence: 0x08/0x00 now, then 0x00/0x00 and then 0x00/0x10
		// after 500 ms.
		disarming=0x08;//撤防中间态
		arming=0x00;
		sendData();
		// These three runnables share the same 500 ms delay on the main looper and run in the
		// order posted, so the final check compares SECURITY with the 0x10 set just before it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				disarming=0x00;
				arming=0x00;
				sendData();
			}
		}, 500);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				disarming=0x00;
				arming=0x10;//正常布防
				sendData();
			}
		}, 500);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				if(Constants.SECURITY==arming){
					promptBox();
				}else{
					back();
				}
			}
		}, 500);
		
	}
	/**
	 * 撤防
	 */
	@Click(R.id.btn_clr)
	void clr(){	
		stoprefreshHandler();
		disarming=0x00;
		arming=0x00;
		// Sends 0x00/0x00 once and closes right away without checking the resulting state.
		sendData();
		finish();
	}
	/**
	 * 取消
	 */
	@Click(R.id.btn_cancel)
	void cancel(){
		stoprefreshHandler();
		imgChange();
		disarming=0x18;//撤防中间态
		arming=0x00;
		sendData();
		// stoprefreshHandler does not touch this separate Handler, so the follow-up 0x00/0x00
		// still fires 500 ms after finish.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				disarming=0x00;
				arming=0x00;
				sendData();
			}
		}, 500);
		finish();
	}
	/**
	 * 安防发送撤防数据
	 */
	void sendData(){
		// The send runs on its own thread, off the main thread, with the values taken now. Exceptions
		// are only printed.
		final int disarming = this.disarming, arming = this.arming;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug(">>> 安防界面测试指令："+disarming+" "+arming);
					// Arguments go disarming first, then arming; qwbf, for example, sends (0x00,
					// 0x18).
					UdpBussineService.getInstance().securityAction(disarming, arming);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 布防后提示框
	 */
	void promptBox(){
		final UniversalDialog proBox =new UniversalDialog(mContext,"promptBox");
		proBox.setTitle(R.string.Remind);
        proBox.setpromptText(R.string.Defense_will_be_valid_after_30sec);
		// With the cancel button hidden, OK is the only way out, and it closes the dialog and
		// finishes the activity.
		proBox.setCancelBtnGone();
		proBox.setOK_BtnTitleAndAction(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				proBox.close();
				back();
			}
		});
	}
	//重置图片
	void imgChange(){
		// Resets the qwbf, swbf and cancel images and their markers; btn_clr is left alone.
		btn_qwbf.setImageResource(R.drawable.ic_qwbf_np);
		select.setVisibility(View.INVISIBLE);
		btn_swbf.setImageResource(R.drawable.ic_swbf_np);
		select3.setVisibility(View.INVISIBLE);
		btn_cancel.setImageResource(R.drawable.ic_cancel_np);
		select4.setVisibility(View.INVISIBLE);		
	}
	@Override
	public void onStart(){
		super.onStart();
		// Starting here and stopping in onStop keeps the refresh running only while the screen is
		// visible.
		startRefreshHandler();
	}
	@Override
	public void onStop(){
		super.onStop();
		stoprefreshHandler();
	}

}
