/*
 * Shows a modal dialog with two spinners, one for host names and one for the rooms of a host, plus
 * OK and Cancel buttons whose click handlers the caller supplies. The constructor shows the dialog
 * at once, sizes its window and sections from the screen size, and reads the text size. After
 * that, loadData or setDataSource fill listHost and listRoom, and initSpinner rebuilds the spinner
 * adapters from those lists. All the load methods share these two list fields, so a list passed to
 * setDataSource is the same one that is later cleared and refilled. The dialog is not cancelable,
 * so close() is the way to dismiss it.
 */
package com.zalderen.cim.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.ConnConfigSpinnerAdapter;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.DeviceUtils;
import com.zalderen.cim.vo.HostInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConnectconfigDialog{
	private static final Logger logger = Logger.getLogger(ConnectconfigDialog.class);
/**
 * Starts as an empty list so that initSpinner can build an adapter before any data is set.
 */
List<String> listHost=new ArrayList<String>();
List<String> listRoom=new ArrayList<String>();
  Context context;
  boolean isTabletDevice;
  
   
  AlertDialog Dialog;
    private LinearLayout DialogView;
    private LinearLayout TitleView;
    private LinearLayout HostView;
    private LinearLayout RoomView;
    private LinearLayout BtnView;
    private LinearLayout Devider1;
    private LinearLayout Devider2;
    private TextView Title; 
    private TextView HostLabel;
    private TextView RoomLabel; 
    public Button OK_Btn;
    public Button Cancel_Btn;
    
    private ConnConfigSpinnerAdapter adapterHost;
    private ConnConfigSpinnerAdapter adapterRoom;
    private Spinner SpinnerHost;
    private Spinner SpinnerRoom;
    
    private int textSize;
ImageView image;

    /**
     * show() runs before the window is sized and given content, so the AlertDialog has already
     * built its own layout, which setContentView then replaces with dialog_connectconfig.
     * setCancelable(false) stops the back key and outside touches from dismissing it.
     */
    public ConnectconfigDialog(Context context){
    	  
    	  this.context = context;
    	  isTabletDevice=DeviceUtils.isTabletDevice(context);
    	  Dialog = new AlertDialog.Builder(context).create();
    	  Dialog.show();
    	  Dialog.setCancelable(false);
    	  Window window= Dialog.getWindow();
    	  // Window width is 70% of the screen width on tablets and 90% on phones; a 1080 px wide
    	  // phone gets 972 px. Height wraps the content.
    	  if(isTabletDevice){
        	  Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT);
    	  }else{
    		  Dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT); 
    	  }
          window.setContentView(R.layout.dialog_connectconfig);
          setBackgoundAlpha(window, 0.2f);
          DialogView = (LinearLayout)window.findViewById(R.id.ConnectConfigDialog);
          TitleView = (LinearLayout)window.findViewById(R.id.ConnectConfigTitleView);
          Title = (TextView)window.findViewById(R.id.ConnectConfigTitle);
          HostView=(LinearLayout)window.findViewById(R.id.ConnectConfigHostView);
          RoomView=(LinearLayout)window.findViewById(R.id.ConnectConfigRoomView);
          BtnView = (LinearLayout)window.findViewById(R.id.ConnectConfigBtnView);
          Devider1 = (LinearLayout)window.findViewById(R.id.devider_1_connectconfig);
          Devider2 = (LinearLayout)window.findViewById(R.id.devider_2_connectconfig);
          HostLabel=(TextView) window.findViewById(R.id.ConnectConfigHostLabel);
          RoomLabel=(TextView) window.findViewById(R.id.ConnectConfigRoomLabel);
          OK_Btn = (Button)window.findViewById(R.id.ConnectConfigBtn_OK);
          Cancel_Btn = (Button)window.findViewById(R.id.ConnectConfigBtn_Cancel);
          // Tablets size the sections from 90% of the screen height, so a 1600 px screen gives a
          // base of 1440.
          if(isTabletDevice){
        	  setDialogHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.9),context.getResources().getDisplayMetrics().widthPixels);
          }else{
        	  setDialogHeight(context.getResources().getDisplayMetrics().heightPixels,context.getResources().getDisplayMetrics().widthPixels);
          }
      	
        SpinnerHost = (Spinner)window.findViewById(R.id.SpinnerHost);
      	SpinnerRoom = (Spinner)window.findViewById(R.id.SpinnerRoom);
          image=(ImageView)window.findViewById(R.id.DropHost);
        // Runs last in the constructor, so textSize is set before setDataSource or initSpinner
        // builds any adapter.
        initFontSize(isTabletDevice);
      }
    /**
     * Sets section heights as fixed fractions of Height: title 10%, each spinner row and the
     * button row 7%, each divider 2%, and the whole dialog 37%, so the parts fill 35% of it. For
     * Height 2000 this gives a 740 dialog, a 200 title, 140 rows and 40 dividers. On tablets the
     * two labels also get 20% of Width.
     */
    public void setDialogHeight(int Height,int Width){
		TitleView.getLayoutParams().height = (int) (Height * 0.10);
		HostView.getLayoutParams().height = (int) (Height * 0.07);
		Devider1.getLayoutParams().height = (int) (Height * 0.02);
		RoomView.getLayoutParams().height = (int) (Height * 0.07);
		Devider2.getLayoutParams().height = (int) (Height * 0.02);
		if(isTabletDevice){
			RoomLabel.getLayoutParams().width = (int) (Width * 0.20);
			HostLabel.getLayoutParams().width = (int) (Width * 0.20);	
		}
		DialogView.getLayoutParams().height = (int) (Height * 0.37);
		BtnView.getLayoutParams().height = (int) (Height * 0.07);
	}
    
	public void setCancel_BtnTitleAndAction(View.OnClickListener listener) {
		Cancel_Btn.setOnClickListener(listener);
	}
	public void setOK_BtnTitleAndAction(View.OnClickListener listener) {
		OK_Btn.setOnClickListener(listener);
	}
public void close(){
	Dialog.dismiss();
}

/**
 * 1是host，2是room
 * @param list
 */
public void setDataSource(List<String> list,int flag){

	// Stores the list reference itself, not a copy: flag 1 sets the hosts and any other flag sets
	// the rooms. Then both spinners are rebuilt.
	if(flag==1){
		this.listHost=list;
	}else{
		this.listRoom=list;	
	}
	initSpinner(0);
}
/**
 * 1是host，2是room
 * @param flag
 */
public void clearDate(int flag){

	// Empties the chosen list in place, which also empties a caller's list stored by
	// setDataSource, then rebuilds both spinners.
	if(flag==1){
		this.listHost.clear();
	}else{
		this.listRoom.clear();	
	}
	initSpinner(0);
}

/**
 * flag 0 rebuilds both spinners, 1 only the host spinner, and any value above 1 only the room
 * spinner; negative values rebuild neither. Each rebuild makes a fresh adapter over the current
 * list and disables the spinner when that list is empty, so an empty drop-down cannot be opened.
 */
public void initSpinner(int flag) {
	boolean flagAll=false;
	if(flag==0){
		flagAll=true;
	}
	if(flag==1||flagAll){
		adapterHost=new ConnConfigSpinnerAdapter(context, listHost,textSize);
		SpinnerHost.setAdapter(adapterHost);
		System.out.println(">>>>"+listHost.size());
		if(listHost.size()==0){
		SpinnerHost.setEnabled(false);
		}else{
			SpinnerHost.setEnabled(true);
		}
	}
	if(flag>1||flagAll){
		adapterRoom=new ConnConfigSpinnerAdapter(context, listRoom,textSize);
		SpinnerRoom.setAdapter(adapterRoom);
		if(listRoom.size()==0){
			SpinnerRoom.setEnabled(false);
			}else{
				SpinnerRoom.setEnabled(true);
			}
	}
	
}
/**
 * 1是host，其他是room
 * @param lister
 * @param flag
 */
public void setSelectItemAction(AdapterView.OnItemSelectedListener lister, int flag) {
	// flag 1 targets the host spinner and any other value the room spinner.
	if(flag==1){
		SpinnerHost.setOnItemSelectedListener(lister);
	}else{
		SpinnerRoom.setOnItemSelectedListener(lister);
	}

}
	/**
	 * dimAmount 0.2 darkens what lies behind the dialog by a fifth, and FLAG_DIM_BEHIND turns that
	 * dimming on.
	 */
	public void setBackgoundAlpha(Window window,float alpha) {
    	WindowManager.LayoutParams lp = window.getAttributes(); 
        lp.dimAmount = alpha;  
        Dialog.getWindow().setAttributes(lp);
        Dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
	}
	/**
	 * Both branches store the same CimUtils.getAutoTextSize value; only the log label differs.
	 */
	public void initFontSize(boolean isTable) {
		if (isTable) {
			logger.debug("获取自适配字体大小pad: " + CimUtils.getAutoTextSize(context));
			textSize = CimUtils.getAutoTextSize(context);
		} else {
			logger.debug("获取自适配字体大小phone: " + CimUtils.getAutoTextSize(context));
			textSize = CimUtils.getAutoTextSize(context);
		}
	}
	
	public ConnConfigSpinnerAdapter getAdapterHost() {
		return adapterHost;
	}
	public ConnConfigSpinnerAdapter getAdapterRoom() {
		return adapterRoom;
	}
	/**
	 * clearDate(1) empties listHost and rebuilds the spinners before the names are added, so the
	 * new names appear only after a later setDataSource or initSpinner call.
	 */
	public void loadHostNameList(List<HostInfo> list) {
		clearDate(1);
		for (int i = 0; i < list.size(); i++) {
			listHost.add(list.get(i).getHostName());
		} 
	}
	/**
	 * The new room names replace the old ones, in array order.
	 */
	public void loadRoomNameList(String[] list) {
		// 更换host 清空room列表
		if(listRoom.size()!=0){
			listRoom.clear();
		}
		for (String name : list) {
			listRoom.add(name);
		}
	}
	/**
	 * Rooms are taken from the first host, which matches the host spinner's default selection at
	 * position 0. With an empty list, the previous names stay. The two setDataSource calls then
	 * rebuild the spinners from the filled lists.
	 */
	public void loadData(List<HostInfo> list){
		if(list.size()!=0){
			loadHostNameList(list);
			loadRoomNameList(list.get(0).getRooms());
		}
		setDataSource(listHost, 1);
		setDataSource(listRoom, 2);
	}
	public List<String> getListRoom() {
		return listRoom;
	}
	public Spinner getSpinnerRoom() {
		return SpinnerRoom;
	}
}
