/*
 * Failure screen that searches for hosts again and lets the user pick one to connect to. On setup
 * it sends a host-search request every 600 ms, and after the third run it shows a cause that
 * depends on whether the shared Constants.SEARCH_HOSTLIST is empty. The config dialog starts
 * UdpBussineService's search and a one-second loop that mirrors that list into the local hosts
 * list and the dialog. Confirming stores the chosen host and room, requests a connection and, 500
 * ms later, opens FunctionActivity or a new copy of this screen according to
 * Constants.CONNECT_STATE.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.widget.ConnectconfigDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_connectfail)
@Fullscreen
@WindowFeature(value = { Window.FEATURE_NO_TITLE })
public class ConnectFailActivity extends BaseActivity {
	
	// Logs under the ConnectFailActivity_ subclass that AndroidAnnotations generates; the intents
	// below also start that generated class.
	private static final Logger logger = Logger.getLogger(ConnectFailActivity_.class);
	
	@ViewById(R.id.failCaused)TextView failCaused;
	@ViewById(R.id.offset)LinearLayout offset;
	@ViewById(R.id.research)TextView research;
	@ViewById(R.id.btn_right) ImageView topBarRightImg;
	
	ConnectconfigDialog Dialog;
	Context context;
	// Holds the same HostInfo references as the shared list. indexHost and indexRoom are spinner
	// positions read when OK is pressed.
	List<HostInfo> hosts=new ArrayList<>();
	int indexHost=0;
	int indexRoom=0;
	int caused=0;
	int searchCount=0;
	
	@AfterViews
	void initView(){
		context=this;
		CimUtils.initLogoVersion(topBarRightImg);
		// The spacer is 20 percent of the screen height, e.g. 384 px on a 1920 px tall display.
		offset.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int)(context.getResources().getDisplayMetrics().heightPixels*0.2)));
		research.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		failCaused.setText(R.string.Searching_host);
		
		// startSearchHost clears the list Constants.SEARCH_HOSTLIST already holds, so that field
		// must be non-null here. The fresh list assigned next is in place well before the first
		// search runs 600 ms later.
		startSearchHost();
		Constants.SEARCH_HOSTLIST=new ArrayList<>();
	}
	void startSearchHost(){
		Constants.SEARCH_HOSTLIST.clear();
		logger.debug(">>> 清除主机列表 listSize："+Constants.SEARCH_HOSTLIST.size());
		searchHosthandler=new Handler(BaseApplication.getContext().getMainLooper());
		searchHosthandler.postDelayed(searchHostrunnable, 600);	
	}
	@Click(R.id.showConfigWin)
	void dispalyConnectConfig(){
		logger.debug(">>> 配置框主机列表 listSize："+Constants.SEARCH_HOSTLIST.size());
		Dialog=new ConnectconfigDialog(this);
		Dialog.loadData(hosts);
		Constants.TIMER_DELAY=2000;
		// start search udp host
		UdpBussineService.getInstance().startSearchHandler();
		// update host and room list
		startUpdateHandler();
		// cancel button
		Dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.debug("取消");
				// Cancel stops the search and the update loop and closes the dialog without saving
				// a host.
				UdpBussineService.getInstance().stopSearchHandler();
				// stop data update
				stopHandler(updateData,updateRunnable);
				// close connect configuration dialog
				Dialog.close();
			}
		});
		// host select to change adapter list
		Dialog.setSelectItemAction(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Registered with selector 1 for the host spinner; the room listener uses 2.
				// Choosing a host reloads the room spinner from that host's rooms and resets it to
				// the first room.
				indexHost=arg2;
				logger.debug(">>> 选择主机"+indexHost+" : " + hosts.get(indexHost).getHostName());
				Dialog.loadRoomNameList(hosts.get(arg2).getRooms());
				Dialog.getSpinnerRoom().setSelection(0);
				Dialog.getAdapterRoom().notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}
		, 1);
		// rooms select to change rooms
		Dialog.setSelectItemAction(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				indexRoom=arg2;
				logger.debug(">>> 选择分区"+indexRoom+" : " + Dialog.getListRoom().get(arg2));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}
		, 2);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	private Handler searchHosthandler=null;
	private Runnable searchHostrunnable=new Runnable() {	
		@Override
		public void run() {
			try {
				UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_SEARCH_HOST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// It reschedules before checking the count so that the third run can cancel this
			// pending repeat through stopHandler. Runs fall at about 600, 1200 and 1800 ms.
			searchHosthandler.postDelayed(this, 600);
			// first attempt searches by broadcast
			if(searchCount==0){
				// Only the first run of a round points the target address at the broadcast search
				// address.
				Constants.HOST_IP_ADDRESS=Constants.SEARCH_IP_ADDRESS;
				logger.debug("连接失败界面 设置广播方式搜索: " + Constants.HOST_IP_ADDRESS);
			}
			searchCount++;
			logger.debug(" >>>>> 搜索次数: "+searchCount);
			// after 3 attempts stop searching and show the failure cause
			if(searchCount==3){
				searchCount=0;
				stopHandler(searchHosthandler,searchHostrunnable);
				if(Constants.SEARCH_HOSTLIST.size()!=0){
					caused=R.string.Host_connection_upto_limited;
					failCaused.setText(caused);
					logger.debug(" >>> caused: "+context.getResources().getString(caused));
				}else{
					caused=R.string.Not_found_host;
					failCaused.setText(caused);
					logger.debug(" >>> caused: "+context.getResources().getString(caused));
				}		
			}
		}
	};
	/**
	 * 更新连接配置对话框的主机和房间列表
	 */
	private Handler updateData=null;
	private Runnable updateRunnable=new Runnable() {
		
		@Override
		public void run() {
			/*-------- 更新主机和房间列表数据 begin --------*/
			logger.debug("update host UI date");
			
			// The UI work goes through the same handler. The OK listener is set only once the host
			// adapter has entries, and the loop reschedules itself every second either way.
			if(Constants.SEARCH_HOSTLIST.size()!=0){
				// 主页面UI以主机数量为基础初始化及更新
				updateData.post(new Runnable(){
					@Override
					public void run() {
						if(Dialog.getAdapterHost().getCount()!=0){
							Dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									logger.debug("确认");
									// 停止搜索UDP主机
									UdpBussineService.getInstance().stopSearchHandler();
									// stop data update
									stopHandler(updateData, updateRunnable);

									// cache host information json to sp
									if(hosts.size()!=0){
										// The room index goes both into the host's start room and
										// into Constants.CONNECTED_ROOM. HOST_IP_ADDRESS is set to
										// the chosen host before the connect request, and the JSON
										// is cached under a key chosen by CimUtils.isCIM506.
										HostInfo host=hosts.get(indexHost);
										host.setStartRoom(indexRoom);
										String hostJson=JSONUtils.hostInfoToJson(host);
										Constants.CONNECT_HOST=host;
										Constants.CONNECTED_ROOM=indexRoom;
										Constants.HOST_IP_ADDRESS=Constants.CONNECT_HOST.getIpAddress();
										if(CimUtils.isCIM506()){
											PreferencesUtils.putString(context,Constants.HOST_504_CACHE_KEY , hostJson);
											logger.debug("保存连接主机信息到本地"+hostJson);
										}else{// 616
											PreferencesUtils.putString(context,Constants.HOST_616_CACHE_KEY , hostJson);
											logger.debug("保存连接主机信息到本地"+hostJson);
										}
									}
									// connect host according to Dialog selected
									UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);

									// Both branches finish this activity; the failure branch
									// starts a fresh instance of it.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if(Constants.CONNECT_STATE){
												toFunctionActivity();
											}else{
												toConnectFailActivity();
											}
										}
									},500);
									
									// close connect configuration dialog
									Dialog.close();
								}
							});
						}
						loadData();
					}
				});
			}
			updateData.postDelayed(this, 1000);

			/*-------- 更新主机和房间列表数据 end --------*/			
		}
	};
	/**
	 * update host and room list UI in real time
	 */
	public void startUpdateHandler(){
		// Created from the dialog's click handler on the UI thread, so it runs on the main looper
		// and can touch the dialog.
		updateData=new Handler();
		updateData.postDelayed(updateRunnable, 1000);
	}
	public void stopHandler(Handler h,Runnable r){
		if(h!=null){
			// Removing everything also drops the inner UI tasks the update loop posted. A null
			// handler, as before the loop starts, is ignored.
			h.removeMessages(0);
			h.removeCallbacks(r);    		
			h.removeCallbacksAndMessages(null);
		}
	}
	// With equal sizes, each position whose IP or contents differ is replaced. With a different
	// size, the whole list is rebuilt.
	public void loadData(){
		// size equals value list begin >>>>>>>
		if(hosts.size()==Constants.SEARCH_HOSTLIST.size()){
			for(int i=0;i<hosts.size();i++){
				// compareHostInfo compares the IP as well
				if(!CimUtils.compareHostInfo(hosts.get(i), Constants.SEARCH_HOSTLIST.get(i))){
					hosts.set(i, Constants.SEARCH_HOSTLIST.get(i));
					Dialog.loadData(hosts);
				}
			}
		}else{
			// Example: with two local hosts and three found, the local list is cleared and
			// refilled with all three before the dialog reloads.
			hostsInit(Constants.SEARCH_HOSTLIST);
			Dialog.loadData(hosts);
		}
		// size equals value list end >>>>>>>
	}
	public void hostsInit(List<HostInfo> hostList){
		// Only references are copied, so setStartRoom on a chosen host also changes the entry in
		// the shared list.
		if(hosts.size()!=0){
			hosts.clear();
		}
		for(int i=0;i<hostList.size();i++){
			hosts.add(hostList.get(i));
		}
	}
	
	@Click(R.id.research)
	void toResearchPage(){
		// This screen is not finished, so it stays underneath the reconnect screen.
		Intent intent=new Intent(this,ReconnectActivity_.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
	
	void toFunctionActivity() {
		logger.debug("进入FunctionActivity");
		Intent intent=new Intent(this,FunctionActivity_.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
	}	
	void toConnectFailActivity() {
		logger.debug("进入ConnectFailActivity");
		Intent intent=new Intent(this,ConnectFailActivity_.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
	}
	
	
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last toast only shows the toast and is consumed.
			// Presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the
			// toast twice. firstTime starts at 0, so the first press never exits.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Log.d("", "间隔大于2s");
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {
				Log.d("", "间隔小于2s");
				// 完全退出
				BaseApplication.getInstance().appExit();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
