/*
 * Broadcast receiver that, on every intent it gets, shows a long test toast saying there is no UDP
 * connection whenever the shared Constants.CONNECT_STATE flag is false, and otherwise does
 * nothing.
 */
package com.zalderen.cim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.util.ToastUtils;

/**
 * 
 * <br>
 * <b>功能：</b>UDP状态服务<br>
 */
public class UdpStateService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!Constants.CONNECT_STATE){
			ToastUtils.show(BaseApplication.getContext(), "测试: 没有连接到UDP.", Toast.LENGTH_LONG);
		}
	}

}
