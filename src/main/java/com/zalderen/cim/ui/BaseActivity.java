/*
 * Base for the app's screens. Each instance registers itself with BaseApplication when created and
 * is passed to finishActivity when destroyed. It detects leaving and returning to the app by
 * checking process importance in onStop and logging in onRestart. It also supplies the slide
 * transitions used when a screen closes or opens.
 */
package com.zalderen.cim.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.widget.AutoLayoutWidgetActivity;

import java.util.List;

import org.apache.log4j.Logger;

public class BaseActivity extends AutoLayoutWidgetActivity {
	private static Logger logger = Logger.getLogger(BaseActivity.class);
	private Activity activity;
	/**
	 * Written only in onStop, so onRestart, which follows an onStop, logs the return only when
	 * that stop found the app's process out of the foreground.
	 */
	public boolean isCurrentRunningForeground = true;// 判断应用程序处于前台还是后台

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (!isCurrentRunningForeground) {
			logger.info(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground) {
			logger.info(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
		}
	}

	public boolean isRunningForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcessInfos = am
				.getRunningAppProcesses();
		// Matches by process name, so the answer covers the whole app process, not this activity
		// alone, and stays true while any of the app's activities keeps the process in front.
		for (RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcessInfo.processName.equals(getApplicationInfo().processName)) {
				logger.debug("EntryActivity isRunningForeGround");
				return true;
			}
		}
		logger.debug("EntryActivity isRunningBackGround");
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Applies the slide-out animation to the finish just requested.
		slidOutFromRight();
	}

	public void slidOutFromRight(){
		overridePendingTransition(R.anim.push_left_from, R.anim.push_right_out);
	}
	public void slidInFromLeft(){
		overridePendingTransition(R.anim.push_right_from, R.anim.push_left_out);
	}
}
