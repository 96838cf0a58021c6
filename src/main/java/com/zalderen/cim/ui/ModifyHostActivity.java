/*
 * Lists the app version and the connected host's details as label/value rows, lets the user rename
 * the host and opens the partition screen from the music-zone row. initview builds both row lists
 * once from Constants.CONNECT_HOST and hands them to the adapter; onStart starts a one-second
 * Handler loop that refills the value column through loadHostData, and onStop cancels it. After a
 * rename, lockFlag makes the loop skip two refreshes so the locally edited name stays on screen.
 * Each tick also checks the shared offline counter and, past 20, stops polling and shows the
 * offline prompt.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.ModifyHostAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.DeviceUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.widget.HostListView;
import com.zalderen.cim.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@EActivity(R.layout.activity_modifyhost)
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ModifyHostActivity extends BaseActivity {
	/**
	 * Set after a rename is sent; loadHostData clears it after two skipped refreshes.
	 */
	boolean lockFlag = false;
	int lockStateTime = 0;// 锁定后已经过的刷新次数，到2次解除锁定
	int delay = 1000;
	@ViewById(R.id.listview_modifyhost)
	HostListView hostListView;

	@ViewById(R.id.toolbar_title_modifyhost)
	TextView toolbarTitle;

	@ViewById(R.id.btn_right)
	ImageView topBarRightImg;

	@ViewById(R.id.LeftLabel_Modifyhost)
	TextView leftLabel;

	@ViewById(R.id.RightLabel_Modifyhost)
	TextView rightLabel;

	@ViewById(R.id.RightIcon_Modifyhost)
	ImageView rightIcon;

	Context context;

	private String version;
	private String hostmodle;
	/**
	 * Parallel lists: index i of the labels belongs to index i of the values, and the adapter
	 * holds these same instances, so changing them and calling notifyDataSetChanged redraws the
	 * rows.
	 */
	List<String> leftLabelText = new ArrayList<String>();
	List<String> rightLabelText = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> listItem;
	ModifyHostAdapter adapter;

	private static final Logger logger = Logger.getLogger(ModifyHostActivity_.class);

	private Handler reflashHandler = null;
	private Runnable reflashRunnable = new Runnable() {
		@Override
		public void run()
		{
			// Reschedules first; stopReflash below removes this queued run in the offline case.
			reflashHandler.postDelayed(this, 1000);
			if (Constants.OFFLINE_COUNT > 20)
			{
				UdpBussineService.getInstance().stopofflineCountHandler();
				stopReflash();
				Constants.CONNECT_STATE = false;
				if (!Constants.PROBOX_SHOW)
				{
					UdpBussineService.getInstance().offLinePromptBox();
				}
			}

			// 此处设置刷新内容
			reflashHandler.post(new Runnable() {
				@Override
				public void run()
				{
					loadHostData();

				}
			});
		}
	};

	@AfterViews
	public void initview()
	{
		logger.info(">>> ModifyHostActivity Init");

		context = this;
		CimUtils.initLogoVersion(topBarRightImg);

		listItem = new ArrayList<HashMap<String, Object>>();

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try
		{
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// E.g. a versionName of 1.2 shows as V1.2.
		version = "V" + pi.versionName;

		if (CimUtils.isCIM506())
		{
			// 根据分区数确定主机型号
			if (Constants.CONNECT_HOST != null && Constants.CONNECT_HOST.getRooms().length == 4)
			{
				hostmodle = "MRS 1160";
			}
			else
			{
				hostmodle = "CIM-506";
			}
		}
		else
		{
			hostmodle = "SH-616L";
		}
		initData();

		// The adapter shares the two lists, so later edits to them are what it displays.
		adapter = new ModifyHostAdapter(this, leftLabelText, rightLabelText);
		hostListView.setAdapter(adapter);

		setListView();
		initFontSize(DeviceUtils.isTabletDevice(context));

		hostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id)
			{
				// Row 1 is the host name, row 6 the music zone, matching the order built in
				// initData.
				if (1 == position)
				{
					final UniversalDialog Dialog = new UniversalDialog(context, "editDialog");
					Dialog.getTextInputView().setText(rightLabelText.get(position));
					Dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
						@Override
						public void onClick(View okView)
						{
							String hostName = Dialog.getInputText().toString().trim();
							try {
								// Java's UTF-16 encoding adds a 2-byte byte-order mark, so a
								// 2-character name counts as 6 bytes and must stay strictly below
								// the size limit.
								if(hostName.getBytes("UTF-16").length < Constants.URM_HOSTNAME_SIZE){
									if (Dialog.getInputText().toString().trim().equals(""))
									{
										Toast.makeText(context, "请输入主机名称", Toast.LENGTH_SHORT).show();
									}
									else
									{
										UdpBussineService.getInstance().sendUdpCtrlChangeHostName(0, Dialog.getInputText().toString().trim());
										// Updates the row locally so the new name shows before the
										// host reports it.
										rightLabelText.set(position, hostName);
										adapter.notifyDataSetChanged();
										lockFlag = true;
									}
								}else{
									Toast.makeText(context, "输入的主机名称太长", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Dialog.close();
						}
					});
					Dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {

						@Override
						public void onClick(View cancelView)
						{
							Dialog.close();
						}
					});
				}
				if (6 == position)
				{
					toNext();
				}
			}
		});
	}

	@Click(R.id.back)
	void back()
	{
		super.onBackPressed();
	}

	public void setListView()
	{
		// 设置控件布局宽度
		hostListView.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.93);
	}

	// 跳到下一页
	public void toNext()
	{
		Intent intent = new Intent(this, ModifyPartitionActivity_.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}

	public void initFontSize(boolean isTable)
	{
	}

	public void reflash()
	{
		// A no-argument Handler binds to the calling thread's looper, here the main thread since
		// onStart calls it.
		reflashHandler = new Handler();
		reflashHandler.post(reflashRunnable);
	}

	public void stopReflash()
	{
		if (reflashHandler != null)
		{
			reflashHandler.removeMessages(0);
			reflashHandler.removeCallbacks(reflashRunnable);
			reflashHandler.removeCallbacksAndMessages(null);
			logger.debug("stop the view reflashing....");
		}
	}

	/**
	 * Appends to the lists and runs only once; if no host is connected then, both lists stay empty
	 * and loadHostData never adds rows later, because it fills only as many values as there are
	 * labels.
	 */
	public void initData()
	{
		if (Constants.CONNECT_HOST != null)
		{

			HostInfo host = Constants.CONNECT_HOST;

			String[] tmp = {
					version,
					host.getHostName(),
					hostmodle,
					host.getIpAddress(),
					host.getSwVersion(),
					host.getHwVersion(),
					host.getRooms()[Constants.CONNECTED_ROOM]
			};

			// Labels follow the same index order as the values above.
			String[] lelftLabel = {
					getString(R.string.Software),
					getString (R.string.Host_name),
					getString (R.string.Host_modle),
					getString(R.string.Host_IP),
					getString (R.string.Host_software),
					getString (R.string.Host_hardware),
					getString(R.string.Music_zone)
			};

			for (int i = 0; i < lelftLabel.length; i++)
			{
				leftLabelText.add(lelftLabel[i]);
				rightLabelText.add(tmp[i]);
			}
		}
	}

	public void loadHostData()
	{
		if (!lockFlag)
		{
			if (Constants.CONNECT_HOST != null)
			{

				HostInfo hostInfo = Constants.CONNECT_HOST;

				String[] tmp = {
						version,
						hostInfo.getHostName(),
						hostmodle,
						hostInfo.getIpAddress(),
						hostInfo.getSwVersion(),
						hostInfo.getHwVersion(),
						hostInfo.getRooms()[Constants.CONNECTED_ROOM]
				};

				rightLabelText.clear();
				// Rebuilds exactly as many values as there are labels, keeping the two lists the
				// same length.
				for (int i = 0; i < leftLabelText.size(); i++)
				{
					rightLabelText.add(tmp[i]);
				}
				adapter.notifyDataSetChanged();
				logger.debug("reflash the view.....");
			}
		}
		else
		{
			// E.g. after a rename, tick 1 counts to 1, tick 2 reaches 2 and unlocks, and tick 3
			// reloads from the host again.
			lockStateTime++;
			if (lockStateTime == 2)
			{
				lockStateTime = 0;
				lockFlag = false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		reflash();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopReflash();
	}

}
