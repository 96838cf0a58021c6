/*
 * Shows the connected host's partition names, read from its room array, in a list and lets the
 * user rename one through an edit dialog. onStart starts a one-second Handler loop that reloads
 * the names from Constants.CONNECT_HOST and redraws the list, and onStop stops it. A rename
 * updates the local list, sends the new name over UDP by row index and sets lockFlag. While
 * lockFlag is set, loadPartitionData skips two reloads so the host's older value does not replace
 * the edit. The loop also watches Constants.OFFLINE_COUNT and shows the offline prompt once it
 * passes 20.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.ModifyPartitionAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.widget.EditTextClear;
import com.zalderen.cim.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_modifypartition)
@WindowFeature({Window.FEATURE_NO_TITLE })
@Fullscreen
public class ModifyPartitionActivity extends BaseActivity {
	private static final Logger logger = Logger.getLogger(ModifyPartitionActivity_.class);
	Context context;
	@ViewById(R.id.btn_right)
    ImageView topBarRightImg;
	@ViewById(R.id.toolbar_title_modifypartition)
	TextView toolbarTitle;
	@ViewById(R.id.listview_partition)
	ListView listView;
	ModifyPartitionAdapter adapter;
	// Each unlocked reload overwrites this with the length of the host's room array, so the
	// starting 4 only holds before the first load.
	int RoomNum=4;
	// The adapter holds this same list, which is cleared and refilled in place, so
	// notifyDataSetChanged is enough to show new names.
	List<String> modifyPartitionData = new ArrayList<String>();
	// lockFlag and lockStateTime together hold off reloads after a local rename; see
	// loadPartitionData.
	boolean lockFlag=false;
	int lockStateTime=0;
	@AfterViews
	public void initview() {
		logger.info(">>> ModifyPartitionActivity Init");
		CimUtils.initLogoVersion(topBarRightImg);
		context = this;
		// Loading before the adapter is built lets the list show the host's names at once.
		loadPartitionData();
		adapter =new ModifyPartitionAdapter(context, modifyPartitionData);
		listView.setAdapter(adapter);
		setListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int i,
					long id) {
				// A new dialog is built on each tap and prefilled with the tapped row's name; the
				// row index i is also the partition index sent to the host.
				final UniversalDialog dialog = new UniversalDialog(context,"editDialog");
				final EditTextClear editText = dialog.getTextInputView();			
				editText.setText(modifyPartitionData.get(i));
				dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try{
							// Java's UTF-16 encoding adds a 2-byte byte-order mark, so at most 26
							// UTF-16 units pass: 26 chars give 2+52=54 bytes and pass, 27 give 56
							// and are rejected.
							if(editText.getText().toString().getBytes("UTF-16").length<56){								
								// Whitespace-only names are refused, but an accepted name is
								// stored and sent untrimmed.
								if(editText.getText().toString().trim().equals("")){
									Toast.makeText(context, "请输入分区名称", Toast.LENGTH_SHORT).show();
								}else{
									modifyPartitionData.set(i, editText.getText().toString());
									logger.debug(">>>  EditText输入的内容: "+modifyPartitionData.get(i));
									adapter.notifyDataSetChanged();					
									UdpBussineService.getInstance().sendUdpCtrlChangePartitionName(i, editText.getText().toString());
									// Locks out the next two timer reloads so the host's old name
									// is not put back before the host reports the change.
									lockFlag=true;									
								}
							}else{
								Toast.makeText(context,"输入的分区名称太长", Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							e.printStackTrace();
						}						
						// This runs on every path, so a refused name or an exception still closes
						// the dialog.
						dialog.close();
					}
				});
				dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.close();
					}
				});

			}
		});		
	}
	@Click(R.id.back_modifypartition)
	void back() {
		finish();
	}
	public void setListView() {
		// The list width is 93% of the screen width, truncated: a 1080-pixel-wide screen gives
		// 1004.
		listView.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.93);
	}
	/**
	 * 定时刷新分区名称
	 */
	private Handler updateData = null;
	private Runnable updateRunnable = new Runnable() {
		public void run() {
			// The runnable is reposted first so the loop keeps going; when the offline branch
			// calls stopUpdateHandler, that repost is removed.
			updateData.postDelayed(this, 1000L);//1s循环刷新一次
			// More than 20 offline counts ends the loop, marks the connection lost and shows the
			// offline prompt unless one is already showing.
			if (Constants.OFFLINE_COUNT > 20) {
				UdpBussineService.getInstance().stopofflineCountHandler();//停止计时
	            stopUpdateHandler();
	            Constants.CONNECT_STATE=false;
	            if(!Constants.PROBOX_SHOW){
	            	UdpBussineService.getInstance().offLinePromptBox();
	            }
	        }
			// This reload is posted after the offline check, so it still runs on the tick that
			// stops the loop.
			updateData.post(new Runnable() {
				public void run() {
					loadPartitionData();
					adapter.notifyDataSetChanged();
				}
			});
		}
	};
	// 开始获取数据
	public void startUpdateHandler() {
		// The no-argument Handler binds to the calling thread's looper; onStart runs on the main
		// thread, so the list is updated there.
		updateData = new Handler();
		updateData.post(updateRunnable);
	}

	// 停止更新数据
	public void stopUpdateHandler() {
		if (updateData != null) {
			updateData.removeMessages(0);
			updateData.removeCallbacks(updateRunnable);
			// Passing null also drops queued reload runnables, which
			// removeCallbacks(updateRunnable) does not match.
			updateData.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * 分区名称实时刷新
	 */
	public void loadPartitionData(){	
		// While locked, each call only counts: the first call after a rename sets lockStateTime to
		// 1, the second resets it and unlocks, and the third reloads from the host.
		if(lockFlag==false){
			HostInfo hostInfo=Constants.CONNECT_HOST; //设备信息
			modifyPartitionData.clear();
			RoomNum=hostInfo.getRooms().length;
			logger.debug("Update ModifyPartitionActivity UI date");
			for(int i=0;i<RoomNum;i++){
				modifyPartitionData.add(hostInfo.getRooms()[i]);
			}
		}else{
			lockStateTime++;
			if(lockStateTime==2){
				lockStateTime=0;
				lockFlag=false;
			}
		}
	}
	@Override
	public void onStop(){
		super.onStop();
		// Stopping here and starting in onStart keeps the loop running only while the screen is
		// visible.
		stopUpdateHandler();
		logger.debug("Stop Update ModifyPartitionActivity UI date");
	}
	@Override
	public void onStart(){
		super.onStart();
		startUpdateHandler();
		logger.debug("Start Update ModifyPartitionActivity UI date");
	}
}
