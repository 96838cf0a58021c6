/*
 * Shows a waiting screen while the app reconnects to a host. Setup shortens Constants.TIMER_DELAY
 * to 600, starts the UDP search handler and schedules a check on the main looper 3 seconds later.
 * The check reads Constants.CONNECT_STATE and opens FunctionActivity_ when it is true or
 * ConnectFailActivity_ otherwise, clearing the activities above the target. onDestroy cancels a
 * pending check.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_reconnect)
@WindowFeature({Window.FEATURE_NO_TITLE })
@Fullscreen
public class ReconnectActivity extends BaseActivity {
	
	private static final Logger logger = Logger.getLogger(ReconnectActivity_.class);
	
	Context context;
	@ViewById(R.id.offset)
	LinearLayout offset;
	@ViewById(R.id.btn_right)
    ImageView topBarRightImg;
	
	private Handler connectOrnotHandler = null;
	
	@AfterViews
	void initView(){
		context = this;
		CimUtils.initLogoVersion(topBarRightImg);
        // The top spacer is 20% of the screen height, truncated: a 1920-pixel-tall screen gives
        // 384 pixels.
        int disHeight = context.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (disHeight * 0.2));
        offset.setLayoutParams(params);
        Constants.TIMER_DELAY=600;//重连时缩短时间间隔
        UdpBussineService.getInstance().startSearchHandler();
        connectOrnot();
	}
	
	/**
	 * 判断连接是否成功
	 */
	void connectOrnot() {
		// The handler uses the application's main looper, so the check and its startActivity run
		// on the main thread.
		connectOrnotHandler = new Handler(BaseApplication.getContext()
				.getMainLooper());
		connectOrnotHandler.postDelayed(connectOrnotRunnable, 3000L);
	}

	// 检查连接状态并跳转到对应界面
	private Runnable connectOrnotRunnable = new Runnable() {
		public void run() {
			Intent intent = new Intent();
			// The check is reposted first, but both branches below call stopConnectOrnotHandler,
			// which removes that repost, so the check runs once, 3 seconds after connectOrnot.
			connectOrnotHandler.postDelayed(this, 3000L);// 3s循环检查一次
			// Only the state at the 3-second mark counts; a connection made later still leads to
			// ConnectFailActivity_.
			if (Constants.CONNECT_STATE == true) {
				intent.setClass(context, FunctionActivity_.class);
				logger.debug(" >>> 申请连接成功 跳转FunctionActivity_");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭所有的当前活动(本次故障重连时所有的活动)
				stopConnectOrnotHandler();
				startActivity(intent);
			} else {
				intent.setClass(context, ConnectFailActivity_.class);
				logger.debug(" >>> 申请连接失败 跳转ConnectFailActivity_");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭所有的当前活动(本次故障重连时所有的活动)
				stopConnectOrnotHandler();
				startActivity(intent);
			}
		}
	};
	/**
	 * 停止定时器
	 */
	public void stopConnectOrnotHandler(){
		if (connectOrnotHandler != null){
			connectOrnotHandler.removeMessages(0);
			connectOrnotHandler.removeCallbacks(connectOrnotRunnable);
			connectOrnotHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing a pending check here keeps it from starting either target activity after this
		// one is destroyed.
		stopConnectOrnotHandler();
		super.onDestroy();
	}
}
