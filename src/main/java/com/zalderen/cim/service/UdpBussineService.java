/*
 * Runs the app's side of a UDP control protocol with one host: it searches for hosts, asks to
 * connect, keeps the link alive, decodes incoming status frames into shared fields on Constants,
 * and builds outgoing control frames. reciveUdp is the receive loop: it blocks on the shared
 * socket and routes each datagram by its user protocol, so connection replies (protocol 1), audio
 * status frames (protocol 2) and host broadcasts (protocol 3) all update Constants. Three
 * repeating tasks on the main looper drive the connection: a search timer, a refresh timer sent
 * every 3 seconds once connected, and a one-second offline counter that the host's refresh packets
 * reset. Send methods may block, so the send* and open* wrappers run them on a new thread each
 * time. getInstance must run first because it sets the socket and context that the fields and
 * methods rely on.
 */
package com.zalderen.cim.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.RS485_TCP;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.exceptions.CimException;
import com.zalderen.cim.ui.ConnectFailActivity_;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.vo.Radio;
import com.zalderen.cim.vo.UdpMsg;
import com.zalderen.cim.widget.UniversalDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class UdpBussineService {
	private final static Logger logger = Logger.getLogger(UdpBussineService.class);
	private static Context context;
	/**
	 * Per-band working lists that collect radio-list pages as they arrive; after each page they
	 * are deduplicated and sorted into Constants.AMLIST or Constants.FMLIST.
	 */
	private static List<Radio> listAM = new ArrayList<Radio>();
	private static List<Radio> listFM = new ArrayList<Radio>();

	/**
	 * Shared socket taken from Constants.UDP_SOCKET on the first getInstance call; both the
	 * receive loop and every send method use it.
	 */
	private static DatagramSocket ds = null;
	private static UdpBussineService instance = null;
	
	// 掉线计数
	private Handler offlineHandler = null;
	/**
	 * Offline watchdog tick: it runs once a second on the main looper and counts seconds since the
	 * host last sent a refresh command (0x86), which sets the count back to 0.
	 */
	private Runnable offlineRunnable = new Runnable() {

		@Override
		public void run() {
			// The tick reposts itself before it checks the count, so it keeps going every second
			// until the limit is passed and stopofflineCountHandler removes the pending post.
			offlineHandler.postDelayed(this, 1000);
			Constants.OFFLINE_COUNT ++ ;
			logger.debug(">>> >>> >>> 20s内掉线提示：" + Constants.OFFLINE_COUNT );
			// The count must go past 20, so the 21st tick with no refresh from the host (about 21
			// seconds) marks the link as disconnected and stops the watchdog.
			if (Constants.OFFLINE_COUNT > 20) {
				stopofflineCountHandler();
				Constants.CONNECT_STATE = false;
			}
		}
	};
	
	/**
	 * A lazy singleton: the first call reads the socket from Constants and the application
	 * context, and every later call returns that same instance.
	 */
	public static UdpBussineService getInstance() {
		if (instance == null) {
			ds = Constants.UDP_SOCKET;
			// 获得上下文
			context = BaseApplication.getContext();
			// The context must be set before the constructor runs, because the refreshHandler
			// field initializer calls context.getMainLooper().
			instance = new UdpBussineService();
		}
		return instance;
	}
	
	/**
	 * 接受平台的UDP，并分析数据
	 */
	public void reciveUdp() {
		// Loops until the socket is closed; meant to run on a dedicated thread because receive
		// blocks.
		while (true) {
			// 创建一个100K大小的数据包，用于存数据
			DatagramPacket packet = new DatagramPacket(new byte[1024 * 100], 1024 * 100);
			// Each pass allocates a new 102400-byte buffer; a datagram longer than that is cut to
			// the buffer size by DatagramSocket.
			try {
				// 通过接受的方法，讲数据存入数据包中
				ds.receive(packet);
			} catch (IOException e) {
				e.printStackTrace();
				// Closing the shared socket is the only way this loop ends; any other I/O error
				// just waits for the next packet.
				if (ds.isClosed()) {
					return;
				}
				continue;
			}
			// getLength is the number of valid bytes, while getData returns the whole 100 KB
			// buffer, so parsers must bound reads by dataLength and not by data.length.
			int dataLength = packet.getLength();
			byte[] data = packet.getData();
			UdpMsg msg = CimUtils.getInstance().getMsg(data, dataLength);
			byte[] userData = msg.getUserData();
			// Dispatch on the user-protocol field that getMsg parsed out of the frame header: 1 is
			// connection control, 2 is audio status, 3 is host broadcast.
			switch (msg.getProtocol()) {
			case 1:
				// At least two bytes are needed, because the command is read from userData[1].
				if (userData == null || userData.length < 2) {
					break;
				}
				// 用户数据的第二个字节为命令
				byte dataStatus = userData[1];
				// Masking to an unsigned value makes command bytes such as 0x81 compare as 129,
				// not as the signed byte -127.
				int dataSt = (dataStatus & 0xff);
				switch (dataSt) {
				case UDP_TCP.ONLINE_CMD_RE_SEARCH:// 0X81 主机响应简单协议
					// getHostData parses the whole packet again and records which connection
					// points are free.
					getHostData(data, dataLength);
					break;
				case UDP_TCP.ONLINE_CMD_RE_CONNECT:// 0X85 主机响应申请连接
					logger.debug("主机响应申请连接. ");
					connectSate(data);
					break;
				case UDP_TCP.ONLINE_CMD_ONLINE:// 0X86 主机刷新连接
					logger.debug("接收到主机刷新连接指令");
					// A refresh command from the host proves the link is alive, so the watchdog
					// count goes back to zero.
					Constants.OFFLINE_COUNT = 0;
					break;
				default:
					break;
				}
				break;
			case 2:
				// Protocol 2 receives the raw packet, because parserAudioSourceInfo reads fixed
				// offsets in the full frame and not in the user data.
				parserAudioSourceInfo(data,dataLength);
				break;
			case 3:
				logger.debug("广播协议 ...");
				// 3 字节头 + 99 字节版本、起始房间与主机名称
				if (userData == null || userData.length < 3 + 99) {
					break;
				}
				// getRoomData leaves the IP address empty, so the address the datagram came from
				// becomes the host's identity for the search list and the cache.
				HostInfo host = getRoomData(userData);
				host.setIpAddress(packet.getAddress().getHostAddress());
				
				// Adds the host to Constants.SEARCH_HOSTLIST, or replaces the entry with the same
				// IP when its details changed.
				hostIndexOfHostList(Constants.SEARCH_HOSTLIST,host);
				/* 连接状态下 搜索到的主机里有连接到的主机信息,保存接收修改后的主机信息到本地*/
				if (Constants.CONNECT_STATE && Constants.SEARCH_HOSTLIST.size() !=0 ) {
					String hostLocalJson = "";
					if ( !CimUtils.isCIM506() ) {
						hostLocalJson = PreferencesUtils.getString(context,Constants.HOST_616_CACHE_KEY);
					} else {
						hostLocalJson = PreferencesUtils.getString(context,Constants.HOST_504_CACHE_KEY);
					}
					
					HostInfo hostLocal =  JSONUtils.hostInfoFromJson(hostLocalJson);
					if (hostLocal!= null && hostLocal.getIpAddress().equals(host.getIpAddress())) {
						
						// The broadcast HostInfo always has start room 0, so the cached start room
						// is copied in first; without this, a rename on the host would reset the
						// user's chosen room.
						host.setStartRoom(hostLocal.getStartRoom());
						String hostJson = JSONUtils.hostInfoToJson(host);
						if ( !CimUtils.isCIM506() ) {
							PreferencesUtils.putString(context, Constants.HOST_616_CACHE_KEY,hostJson);
						} else {
							PreferencesUtils.putString(context, Constants.HOST_504_CACHE_KEY,hostJson);
						}
						Constants.CONNECT_HOST = host;
						Constants.CONNECTED_ROOM = host.getStartRoom();
						
						logger.debug("连接的主机广播主机信息,保存接收修改后的主机信息到本地" + hostJson);
					}
				}
				break;
			default:
				// Protocols other than 1, 2 and 3 are only logged.
				logger.debug("保留协议");
				break;
			}
		}
	}
	
	/**
	 * 
	 * 获得主机数据 主机系统标识符 子系统长度
	 * 
	 * @param data
	 * @param dataLength
	 */
	public void getHostData(byte[] data, int dataLength) {// 分析数据

		
		// Parses the header and user data again and logs every field, then pulls the
		// connection-point list out of a search reply.
		UdpMsg msg = CimUtils.getInstance().getMsg(data, dataLength);
		logger.debug("主机系统标识符  ：" + new String(msg.getSystemId()) + " - " + msg.getSystemId().length);
		logger.debug("子系统长度 ：" + msg.getSystemSubNum().length);
		logger.debug("保留字    ：" + msg.getKeep());
		logger.debug("包序号    ：" + msg.getPackageNumber());
		logger.debug("包方向    ：" + msg.getPackageDirection());
		logger.debug("特殊标记  ：" + msg.getTag());
		logger.debug("用户协议  ：" + msg.getProtocol());
		logger.debug("用户数据  ：" + msg.getUserData() + " - " + msg.getUserData().length);
		logger.debug("校验和    ：" + msg.getChecksum());
		byte[] userData = msg.getUserData();
		// Needs protocol 1 and at least five user-data bytes: length, command, host, and the
		// connection-point number split over bytes 3 and 4.
		if (msg.getProtocol() == 1 && userData != null && userData.length >= 5) {
			byte userDataLength = userData[0];
			logger.debug("数据长度 ：" + userDataLength);
			logger.debug("命令    ：" + (userData[1] & 0xff));
			logger.debug("主机：" + userData[2]);
			logger.debug("连接点编号高位：" + CimUtils.HIWORD(userData[3]));
			logger.debug("连接点编号低位：" + CimUtils.LOWORD(userData[4]));

			// 获得所有可连接的连接点 做为当前连接点
			byte[] connects = Arrays.copyOfRange(userData, 5, userData.length);
			CimUtils.getAvailableConnectPoint(connects);
			logger.debug("可用连接点：" + Constants.AVAILABLE_CONNECT_POINT);
		}

	}

	/**
	 * 获得分区信息
	 * 
	 * @param userData
	 */
	public HostInfo getRoomData(byte[] userData){

		// Decodes a host broadcast. After the 3-byte header the layout is: software version in
		// bytes 0–19, hardware version in 20–39, start room at 40, a reserved byte at 41, host
		// name in 42–96, then room names from 99. The caller's length check (at least 102 user
		// bytes) keeps every fixed offset in range.
		byte userDataLength = userData[0];
		logger.debug("数据长度 ：" + userDataLength);
		logger.debug("命令    ：" + (userData[1] & 0xff));
		
		// 截取3个字节以后的数据
		byte[] datas = Arrays.copyOfRange(userData, 3, userData.length);
		// 截取软件版本和硬件版本 用到的数据
		byte[] softversion = Arrays.copyOfRange(datas, 0, 20);
		// getVersionName turns the 20-byte software version field into text; the hardware version
		// field below is handled the same way.
		String swVersion = CimUtils.getVersionName(softversion);
		logger.debug("软件版本：" + swVersion);
		byte[] wareversion = Arrays.copyOfRange(datas, 20, 40);
		String hwVersion = CimUtils.getVersionName(wareversion);
		logger.debug("硬件版本：" + hwVersion);
		// 起始房间
		logger.debug("起始房间：" + datas[40]);
		// 保留字
		logger.debug("保留：" + datas[41]);
		logger.debug("length: " + datas.length / 56);
		// 主机名称
		byte[] hostNameDatas = Arrays.copyOfRange(datas, 42, 97);
		// getHostName decodes the 55 name bytes; the result is then turned into default-charset
		// bytes, decoded again as UTF-8, and trimmed of padding.
		String hostName = CimUtils.getHostName(hostNameDatas);
		try {
			hostName = new String(hostName.getBytes(),"UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		logger.debug("主机名称: " + hostName);

		// 分区名称, 每个56字节, 之间间隔1字节
		byte[] roombytes = Arrays.copyOfRange(datas, 99, datas.length);

		// Room names are 56 bytes each with one separator byte between them, so the stride is 57
		// while the count divides by 56. Example: three names and two separators give 170 bytes,
		// 170 / 56 = 3, and the names sit at offsets 0, 57 and 114.
		int splength = roombytes.length /56;
		int sp = 0;
		String[] rooms = new String[splength];
		for (int i = 0; i < splength; i++) {
			
			byte[] fname = Arrays.copyOfRange(roombytes, sp, sp + 56); 

			String roomName = null;
			try {
				// Each block is decoded as UTF-16 (Java reads a byte-order mark if there is one
				// and assumes big-endian if not) and trimmed; if decoding fails, that room is left
				// null.
				roomName = new String(fname, "UTF-16").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			sp = sp + 56 + 1;
			
			rooms[i] = roomName;
			logger.debug(">>>>: " + roomName);
		}

		// The start room is always 0 here and the address field is empty; reciveUdp fills in the
		// address and, for the connected host, the cached start room.
		HostInfo hostInfo = new HostInfo(hostName, "", swVersion, hwVersion, 0,rooms);
		return hostInfo;
	}


	/**
	 * 处理主机对申请连接的响应
	 * 
	 * @param data
	 */
	public void connectSate(byte[] data) {
		// Byte 25 of the full packet holds the host's answer to a connect request; 0x55 means
		// accepted, and any other value counts as a refusal.
		if (data[25] == 0x55) {
			logger.debug(" >>> " + (data[25] & 0xff) + " -- " + (data[26] & 0xff) + " - 85");
			if ((data[25] & 0xff) == 0x55) {
				// On acceptance the state is marked connected, both retry counters are reset, an
				// online command is sent for the current room, and the 3-second refresh cycle
				// starts.
				Constants.CONNECT_STATE = true;
				Constants.CONNECT_COUNT = 0;
				Constants.OFFLINE_COUNT = 0;
				try {
					// onLine runs on the receive thread here, so this send blocks the receive loop
					// until it finishes.
					onLine(null,Constants.CONNECTED_ROOM);
					/*开始定时刷新连接*/
					new RefreshAsyncTask().execute();
				} catch (CimException e) {
					e.printStackTrace();
				}
				// Called outside the try, so the offline watchdog starts even when sending the
				// online command failed.
				offlineCountHandler();
			} else {
				logger.debug(" no connect .... ");
				
				notAllowConnectResult();
			}
		} else {
			// Any byte other than 0x55 means refused; the refusal path may restart searching.
			notAllowConnectResult();
		}

	}
	/*主机响应不允许连接
	 * 
	 */
	public void notAllowConnectResult() {
		// Limits retries after a refusal. Starting from CONNECT_COUNT 0, refusals one to three
		// each add one and restart the search timer; at count 3 nothing more happens until an
		// accepted connect resets the count to 0.
		if (Constants.CONNECT_COUNT != 3 ) {
			Constants.CONNECT_COUNT ++;
			Constants.CONNECT_STATE = false;
			startSearchHandler();
		}
	}
	/**
	 * 掉线检测
	 */
	void offlineCountHandler() {
		// Each call makes a new Handler on the main looper, so the ticks run on the UI thread; the
		// first tick fires after one second.
		offlineHandler =new Handler(BaseApplication.getContext().getMainLooper());
		offlineHandler.postDelayed(offlineRunnable, 1000);
	}
	
	/**
	 * Does nothing before the first offlineCountHandler call; otherwise it removes the pending
	 * tick and every other message on this handler.
	 */
	public void stopofflineCountHandler() {
		if (offlineHandler != null) {
			offlineHandler.removeMessages(0);
			offlineHandler.removeCallbacks(offlineRunnable);
			offlineHandler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * 掉线重连提示
	 */
	public void offLinePromptBox() {
		// Builds the reconnect prompt on the current activity and sets Constants.PROBOX_SHOW so
		// other code can tell it is on screen.
		final Activity activity = BaseApplication.getInstance().currentActivity();
		final UniversalDialog proBox = new UniversalDialog(activity, "promptBox",Constants.TEXTSIZE);
		Constants.PROBOX_SHOW = true;
		proBox.setTitle(R.string.Remind);
		proBox.setpromptText(R.string.off_line_cnnt_again);

		proBox.setCancel_BtnTitleAndAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proBox.close();
				Constants.PROBOX_SHOW = false;
			}
		});
		proBox.setOK_BtnTitleAndAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Search and connect request go out on two separate threads, so their order on
					// the wire is not fixed; the connect request uses the connection point from
					// the last search reply received.
					openUdpConnect(Constants.CONNECT_SEARCH_HOST);
					logger.debug(">>> testing." );
					openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// new Handler() uses the looper of the click's thread; after one second,
				// CONNECT_STATE decides whether to just close the prompt or also open the
				// connection-failed screen.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Constants.CONNECT_STATE) {
							proBox.close();
							Constants.PROBOX_SHOW = false;
						} else {
							proBox.close();
							Constants.PROBOX_SHOW = false;
							// 离线状态
							Intent intent = new Intent(BaseApplication.getContext(),ConnectFailActivity_.class);
							// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
							// from the application context and not from an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							BaseApplication.getContext().startActivity(intent);
						}
					}
				},1000);
				
			}
		});
	}

	/**
	 *  解析（非广播协议）伪信息 ，分析 CTL ,控制类型
	 * @param data
	 * @param datalength
	 */
	public void parserAudioSourceInfo(byte[] data,int datalength){
		
		// Frames shorter than 25 bytes are dropped. A frame of exactly 25 bytes is the host's
		// answer to a control command; a longer one carries a command byte at 26 followed by its
		// payload from 27.
		if (datalength >= 25) {
			if(datalength==25){
				// Byte 23 is the control result: 0x26 means the host refused control, 0xFD means
				// the command was accepted.
				int ctl = (data[23] & 0xff);
				if(ctl == 0x26){
					logger.debug("主机拒绝控制");
					// The flag is set before the dialog thread starts, so other code can read it
					// right away.
					Constants.NOT_ALLOW_CONNECTED = true;
					// 在带 Looper 的子线程中弹出提示框
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Looper.prepare lets this worker thread run the dialog's message
							// loop; Looper.loop blocks until a button calls quitSafely, which then
							// ends the thread.
							Looper.prepare();
							final Looper looper = Looper.myLooper();
							final Activity activity = BaseApplication.getInstance().currentActivity();
							final UniversalDialog proBox = new UniversalDialog(activity, "promptBox",Constants.TEXTSIZE);
							proBox.setTitle(R.string.Remind);
							proBox.setpromptTextString(context.getResources().getString(R.string.refused_by_host));
							// The cancel button is hidden, and both listeners do the same thing:
							// close the dialog and stop the looper.
							proBox.setCancelBtnGone();
							proBox.setCancel_BtnTitleAndAction(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									proBox.close();
									looper.quitSafely();
								}
							});
							proBox.setOK_BtnTitleAndAction(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									proBox.close();
									looper.quitSafely();
								}
							});
							Looper.loop();
						}
					}).start();

				}else if (ctl == 0xfd) {
					logger.debug("控制指令正确返回");

				}
				
			}
			if (datalength > 25) {
				int cmd = (data[26] & 0xff);
				switch (cmd) {
				// 用户数据
				case RS485_TCP.RS485_WR_MASL_SEL_ROOM_AUDIO:// 0x88 当前音源
					// Byte 28 is read as a signed byte, so source codes above 127 would come out
					// negative.
					int sourceType = data[28];
					Constants.AUDIO_SOURCE = sourceType;
					
					logger.debug("当前音源：" + sourceType);
	
					// The source change is acknowledged with result 0xFD in a 25-byte reply built
					// from this frame's header.
					sendAck(data,0xFD);
					break;
				// Command 0 updates no state; the frame is only acknowledged.
				case 0:
					logger.debug("DVD SOURCE.");
					sendNoAck(data);
					break;
				case RS485_TCP.RS485_WR_MASL_CHANGE_VOL:// 0x89 音量
					Constants.VOLUME = data[28];
					sendAck(data,0xFD);
					break;
				case RS485_TCP.RS485_WR_MASL_CHANGE_TRE:// 0x8A 高音
					logger.debug("Send Change Hign Voice ACK.");
					Constants.TREBLE = data[28];
					logger.debug("aaaa当前高音值: " + Constants.TREBLE);
					sendAck(data,0xFD);
					break;
				case RS485_TCP.RS485_WR_MASL_CHANGE_BAS:// 0x8B 低音
					logger.debug("Send Change Low Voice ACK.");
					Constants.BASS = data[28];
					logger.debug("aaaa当前低音值: " + Constants.BASS);
					sendAck(data,0xFD);
					break;
				// A radio-list page: byte 27 picks the band (0 goes to the FM list, 1 to the AM
				// list), byte 28 is the first station number, and five 2-byte frequencies follow
				// at offsets 29 to 38.
				case RS485_TCP.RS485_BC_MA_RADIO_NO_FR://0x43 电台列表
					int ntype = data[27];
					int hzptr = data[28] & 0xff;
					switch (ntype) {
					case 0:
						
						byte[] a = Arrays.copyOfRange(data, 29,31);
						byte[] b = Arrays.copyOfRange(data, 31,33);
						byte[] c = Arrays.copyOfRange(data, 33,35);
						byte[] d = Arrays.copyOfRange(data, 35,37);
						byte[] e = Arrays.copyOfRange(data, 37,39);
						
						int hz1 = CimUtils.bytesToInt(a);
						int hz2 = CimUtils.bytesToInt(b);
						int hz3 = CimUtils.bytesToInt(c);
						int hz4 = CimUtils.bytesToInt(d);
						int hz5 = CimUtils.bytesToInt(e);
						Radio radio1 = new Radio(hzptr,hz1,false,ntype,CimUtils.rate(hz1+"",ntype));
						Radio radio2 = new Radio(hzptr+1,hz2,false,ntype,CimUtils.rate(hz2+"",ntype));
						Radio radio3 = new Radio(hzptr+2,hz3,false,ntype,CimUtils.rate(hz3+"",ntype));
						Radio radio4 = new Radio(hzptr+3,hz4,false,ntype,CimUtils.rate(hz4+"",ntype));
						Radio radio5 = new Radio(hzptr+4,hz5,false,ntype,CimUtils.rate(hz5+"",ntype));
						
						// Replaces stations hzptr to hzptr+4 from any earlier copy of this page,
						// so pages can come again in any order; e.g. hzptr 10 removes the old
						// stations 10–14 and adds the new ones.
						listFM.removeIf(r -> r.getStationnum() >= hzptr && r.getStationnum() < hzptr + 5);
						listFM.add(radio1);listFM.add(radio2);listFM.add(radio3);
						listFM.add(radio4);listFM.add(radio5);
						// The HashSet removes duplicates using Radio's equals and hashCode before
						// the shared list is rebuilt and sorted by Radio's natural order.
						Set<Radio> list=new HashSet<Radio>();
						list.addAll(listFM);
						Constants.FMLIST.clear();
						Constants.FMLIST.addAll(list);
						
						Collections.sort(Constants.FMLIST);

						break;
					case 1://0x01
						byte[] ab = Arrays.copyOfRange(data, 29,31);
						byte[] bb = Arrays.copyOfRange(data, 31,33);
						byte[] cb = Arrays.copyOfRange(data, 33,35);
						byte[] db = Arrays.copyOfRange(data, 35,37);
						byte[] eb = Arrays.copyOfRange(data, 37,39);
						
						int hzab = CimUtils.bytesToInt(ab);
						int hzbb = CimUtils.bytesToInt(bb);
						int hzcb = CimUtils.bytesToInt(cb);
						int hzdb = CimUtils.bytesToInt(db);
						int hzeb = CimUtils.bytesToInt(eb);
						
						Radio radioAB = new Radio(hzptr,hzab,false,ntype,CimUtils.rate(hzab+"",ntype));
						Radio radioBB = new Radio(hzptr+1,hzbb,false,ntype,CimUtils.rate(hzbb+"",ntype));
						Radio radioCB = new Radio(hzptr+2,hzcb,false,ntype,CimUtils.rate(hzcb+"",ntype));
						Radio radioDB = new Radio(hzptr+3,hzdb,false,ntype,CimUtils.rate(hzdb+"",ntype));
						Radio radioEB = new Radio(hzptr+4,hzeb,false,ntype,CimUtils.rate(hzeb+"",ntype));
						
						listAM.removeIf(r -> r.getStationnum() >= hzptr && r.getStationnum() < hzptr + 5);
						listAM.add(radioAB);listAM.add(radioBB);listAM.add(radioCB);
						listAM.add(radioDB);listAM.add(radioEB);
						
						Set<Radio> lista=new HashSet<Radio>();
						lista.addAll(listAM);
						Constants.AMLIST.clear();
						Constants.AMLIST.addAll(lista);
						
						Collections.sort(Constants.AMLIST);

						break;
					}
					// Any band value other than 0 or 1 changes no list but the frame is still
					// acknowledged.
					sendNoAck(data);
					break;
				case RS485_TCP.RS485_WR_MA_ROOM_AUDIO_VOL_TRE_BAS:// 0x8C 当前音源、音量、高低音
					
					// Combined status: source at byte 31, volume at 32, treble at 33, bass at 34.
					int dlCurrentAUD = data[31];
					int dataLCurrentVOL = data[32];

					Constants.VOLUME = dataLCurrentVOL;
					Constants.AUDIO_SOURCE = dlCurrentAUD;
					
					Constants.TREBLE = data[33];
					Constants.BASS = data[34];
					
					StringBuffer sb = new StringBuffer();
					sb.append("当前音源: "+dlCurrentAUD);
					sb.append("当前音量: "+dataLCurrentVOL);
					logger.debug("aaaa当前高音值: " + data[33] + "  当前低音：" + data[34]);
					
					logger.debug(" >>> " + sb.toString());
					Constants.TEST_STRING = sb.toString();
					// There is no break here, so the same frame is then read again as a
					// play-status frame, and it ends up with both sendAck and the sendNoAck at the
					// end of that branch.
					sendAck(data,0xFD);
					// 继续按播放状态解析
				case RS485_TCP.RS485_BC_MA_MP3_ST:// 0x45 播放状态
					// Byte 27 is the source type, bytes 28 and 29 are the two time fields, byte 30
					// is the play state, byte 31 the play mode, and byte 36 the song-name
					// encoding.
					byte encoding =  data[36];
					String songnameEncoding = new String(new byte[]{encoding});

					int songtimeR = data[28];

					int songtimeP = data[29];

					int playState = (data[30]& 0xff);

					int playmodle = data[31];

					switch (data[27]) {
                        case 0x02://MP3
                            String time = null;
                            String timeR = null;

                            // Each time field is padded to two digits; e.g. 3 and 7 become
                            // "03:07", while 12 and 45 become "12:45".
                            if(songtimeR<10){
                                timeR="0"+songtimeR;
                            }else{
                                timeR=String.valueOf(songtimeR);
                            }
                            if(songtimeP<10){
                                time="0"+songtimeP;
                            }else{
                                time=String.valueOf(songtimeP);
                            }
                            Constants.MP3_SOURCE_STATUS.setPLAY_Time(timeR+":"+time);
                            
                            // Song number (bytes 32–33) and total (bytes 34–35) are read only when
                            // the frame goes past byte 37.
                            if (datalength> 37) {
                                byte[] song = Arrays.copyOfRange(data, 32,34);

                                byte[] allsong = Arrays.copyOfRange(data, 34,36);

                                Constants.MP3_SOURCE_STATUS.setSong_Num(CimUtils.bytesToInt(song));
                                Constants.MP3_SOURCE_STATUS.setSong_Total_Num(CimUtils.bytesToInt(allsong));
                            }

                            Constants.MP3_SOURCE_STATUS.setPLAY_STATE(playStateToString(playState));
                            Constants.MP3_SOURCE_STATUS.setPLAY_Model(playModelToString(playmodle));
                            
                            break;
                        case 0x09://DVD
                            // 此处分为504和506
                            if ( CimUtils.isCIM506() ) {

                                int songtimeRdvd = data[28]  ;
                                String timeRR = null;
                                if(songtimeRdvd<10){
                                    timeRR="0"+songtimeRdvd;
                                }else{
                                    timeRR=String.valueOf(songtimeRdvd);
                                }

                                int songtimePdvd = data[29]  ;
                                String timedvd = null;
                                if(songtimePdvd<10){
                                    timedvd="0"+songtimePdvd;
                                }else{
                                    timedvd=String.valueOf(songtimePdvd);
                                }

                                Constants.DVD_SOURCE_STATUS.setPLAY_Time(timeRR+":"+timedvd);
                                if (datalength >37) {
                                    byte[] songCM = Arrays.copyOfRange(data, 32,34);

                                    byte[] allsongCM = Arrays.copyOfRange(data, 34,36);

                                    int songTotalCM = CimUtils.bytesToInt(allsongCM);
                                    int songNumCM = CimUtils.bytesToInt(songCM);
                                    Constants.DVD_SOURCE_STATUS.setSong_Num(songNumCM);
                                    Constants.DVD_SOURCE_STATUS.setSong_Total_Num(songTotalCM);
                                }
                                Constants.DVD_SOURCE_STATUS.setPLAY_STATE(playStateToString(playState));
                                Constants.DVD_SOURCE_STATUS.setPLAY_Model(playModelToString(playmodle));
                            } else {

                                // On devices that are not CIM506, type 0x09 is treated as
                                // Bluetooth: byte 30 codes 0 to 4 set the BT status text, and
                                // other codes leave it as it was.
                                switch (data[30]) {
                                    case 0:
                                        Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Scanning));
                                        break;
                                    case 1:
                                        Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Connecting));
                                        break;
                                    case 2:
                                        Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Playing));
                                        break;
                                    case 3:
                                        Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Disconnecting));
                                        break;
                                    case 4:
                                        Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Turn_Off));
                                        break;
                                    default:
                                        break;
                                }//switch
                            }
                            break;

                            case 0x0a://蓝牙
                                        switch (data[30]) {
                                            case 0:
                                                Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Scanning));
                                                break;
                                            case 1:
                                                Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Connecting));
                                                break;
                                            case 2:
                                                Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Playing));
                                                break;
                                            case 3:
                                                Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Disconnecting));
                                                break;
                                            case 4:
                                                Constants.BT_SOURCE_STATUS.setPLAY_STATE(context.getString(R.string.Turn_Off));
                                                break;
                                            default:
                                                break;
                                        }//switch


                                logger.debug(">>>>>蓝牙当前状态" + Constants.BT_SOURCE_STATUS.getPLAY_STATE() +"==="+ data[30]);
                                break;

						default:
							break;
						}
                    // The song name runs from byte 37 up to the last byte, which is left out; only
                    // the two encodings compared below are decoded.
                    if(datalength > 37){

                        byte[] phrase = Arrays.copyOfRange(data, 37, datalength-1);

                        int nameCode = data[36];
                        String songname = null;
                        logger.debug("nameCode = " + nameCode);
                        if(nameCode == Constants.ASCII_U){
                            songname = CimUtils.getSongName(phrase,Constants.ASCII_U);

                            logger.debug("歌曲名字为: " + songname);

                        }else if(nameCode == Constants.ASCII_u){
                            songname = CimUtils.getSongName504(phrase);

                            try {
                                // The decoded name is turned into UTF-8 bytes and decoded again
                                // with the platform default charset.
                                songname = new String(songname.getBytes("UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            logger.debug("歌曲名字为"+ songname.trim());
                        }
                        // Blank or null names keep the previous song name instead of clearing it.
                        if(songname!= null && !songname.trim().equals("")){
                            Constants.MP3_SOURCE_STATUS.setSONG_NAME(songname.trim());
                        }
                    }

					sendNoAck(data);
					break;
				case RS485_TCP.RS485_BC_MA_RADIO_ST:// 0x44 电台
					logger.debug("RADIO");
					// Radio status: byte 27 is AM/FM, byte 28 the station number, bytes 29–30 the
					// frequency, and bit 0 of byte 31 the mode; CURRENT_AMFM holds the frequency
					// text from CimUtils.rate.
					int fmam = data[27];
					Constants.AMFM = fmam;
					int num = data[28];
					Constants.RADIONUM = num;
					int hzz = CimUtils.bytesToInt(Arrays.copyOfRange(data, 29,31));
					int model = CimUtils.getbit0(data[31]);
					Constants.RATE = hzz;
					Constants.RADIOMODEL = model;
					Constants.CURRENT_AMFM=CimUtils.rate(hzz+"",fmam);
					logger.debug("FM/AM: "+fmam+"电台号: "+num +"  频率： "+hzz+"  模式： "+model);
					sendNoAck(data);
					break;

				case RS485_TCP.RS485_BC_MA_MP3_LYRIC:// 0x46 歌词
					if (data.length > 27) {
						int Coding =  data[28];
						logger.debug("歌词编码 = " + Coding);
						
						// Lyrics bytes run from 29 up to the last byte, which is left out; lyrics
						// in any encoding other than ASCII_U leave SONG_WORDS as it was.
						byte[] songWordbytes = Arrays.copyOfRange(data, 29, datalength - 1);
					
						if (Coding == Constants.ASCII_U) {
							String songWord = CimUtils.getSongName(songWordbytes, Constants.ASCII_U);
							logger.debug(">>>"+songWord);
							Constants.MP3_SOURCE_STATUS.setSONG_WORDS(songWord);
						}
					}
					sendNoAck(data);
					break;
				case RS485_TCP.RS485_BC_MA_AUX_NAME://0x48 AUX名称
					int auxType = data[27];
					int charType = data[28];
					// AUX types 5, 6 and 7 map to AUX1, AUX2 and AUX3, and a name is stored only
					// when the encoding byte is 0x55; the name bytes run from 29 to the end of the
					// 100 KB receive buffer.
					if (auxType == 5) {
						if (charType == 0x55) {
							logger.debug("AUX1 字符编码为: " +charType);
							byte[] bs = Arrays.copyOfRange(data, 29, data.length);
							try {
								String name = CimUtils.getAuxName(bs);
								logger.debug("AUX1 名称为: " + name);
								Constants.AUX1NAME = name;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else if (auxType == 6){
						if (charType == 0x55) {
							logger.debug("AUX2 字符编码为: " +charType);
							byte[] bs = Arrays.copyOfRange(data, 29, data.length);
							try {
								String name = CimUtils.getAuxName(bs);
								logger.debug("AUX2 名称为: " + name);
								Constants.AUX2NAME = name;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (auxType == 7) {
						if (charType == 0x55) {
							logger.debug("AUX3 字符编码为: " +charType);
							byte[] bs = Arrays.copyOfRange(data, 29, data.length);
							try {
								String name = CimUtils.getAuxName(bs);
								logger.debug("AUX3 名称为: " + name);
								Constants.AUX3NAME = name;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					sendNoAck(data);
					break;
				case RS485_TCP.RS485_BC_MA_SYSTEM_ST:// 0x41 AUX状态与安防
					Constants.AUX1 = data[29];
					Constants.AUX2 = data[30];
					Constants.AUX3 = data[31];

					// Only bits 3 and 4 of byte 32 are kept: 0 means disarmed, 16 (bit 4 only)
					// means outdoor protection, 24 (both bits) means whole-house protection.
					switch (data[32] & (1 << 3 | 1 << 4)) {
					case 0:
						Constants.SECURITY = 0;
						Constants.SECURITY_TEXT = R.string.Cancel_Defense;
						break;
					case 16:
						Constants.SECURITY = 16;
						Constants.SECURITY_TEXT = R.string.Outdoor_Protection;
						break;
					case 24:
						Constants.SECURITY = 24;
						Constants.SECURITY_TEXT = R.string.Whole_House_Protection;
						break;
					// The value 8 (bit 3 only) keeps the previous security state and text.
					default:
						break;
					}
					sendNoAck(data);
					break;
				default:
					// Commands that are not recognized are still acknowledged, so the host gets a
					// reply to every long frame.
					sendNoAck(data);
					break;
				}
			}
		}
	}

	/************************* 发送区 This is start of sending method ***********************/

	/**
	 * 发送 搜索主机广播协议，广播发送
	 * 
	 * @throws CimException
	 */
	public void searchHost() throws CimException {
		// The search frame goes to HOST_IP_ADDRESS, which the search timer sets to either the
		// broadcast search address or a cached host's IP.
		byte[] data = CimProtocol.searchHost();
		DatagramPacket dp;
		try {
			// Separate error codes let the caller tell an address that cannot be resolved apart
			// from a failed send.
			dp = new DatagramPacket(data, data.length, InetAddress.getByName(Constants.HOST_IP_ADDRESS), Constants.UDP_SERVER_PORT);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new CimException(Constants.EXCEPTION_NOHOST);
		}
		try {
			ds.send(dp);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CimException(Constants.EXCEPTION_SEND_PACKAGE);
		}
	}

	/**
	 * 请求连接
	 * 
	 * @throws CimException
	 */
	public void requestConnect() throws CimException {
		// 使用当前可用的连接点
		int connectPoint =  Constants.AVAILABLE_CONNECT_POINT;
		// Uses the connection point recorded by getHostData from the latest search reply.
		logger.debug(" >>> 申请连接点: " + connectPoint);
		byte[] sdata = CimProtocol.connectHost(connectPoint);
		sendCimData(sdata);
	}

	/**
	 * 上线协议
	 * 
	 * @param senddata
	 *            要发送的数据, 为 null 时发送上线指令
	 * @param room
	 * @throws CimException
	 */
	public void onLine(byte[] senddata,int room) throws CimException {
		// 上线
		byte[] sdata = senddata == null ? CimProtocol.ctrlprotocol(room,RS485_TCP.RS485_WR_SL_ONLINE, null): senddata;

		// With senddata null an online command is built for the given room; otherwise the caller's
		// bytes are sent unchanged.
		sendCimData(sdata);
	}

	/**
	 * 回复平台命令, 不带结果字节
	 * @param buffer
	 */
	public void sendNoAck(byte[] buffer) {
		try {
			// Replies with the first 24 bytes of the received frame. Byte 20 is set to 0x02 and
			// byte 23 is cleared; the other header bytes are sent back as they came.
			int datalength = 24;
			byte[] recdata = Arrays.copyOfRange(buffer, 0, datalength);
			recdata[20] = 0x02;
			recdata[23] = 0x00;
			sendCimData(recdata);
		} catch (CimException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回复平台命令, 带结果字节
	 * @param buffer
	 */
	public void sendAck(byte[] buffer,int result) {
		try {
			// Like sendNoAck but 25 bytes long: byte 23 holds the result (for example 0xFD) and
			// byte 24 is cleared.
			int datalength = 25;
			byte[] recdata = Arrays.copyOfRange(buffer, 0, datalength);
			recdata[20] = 0x02;
			recdata[23] = (byte)result;
			recdata[24] = 0x00;
			sendCimData(recdata);
		} catch (CimException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控制刷新连接状态
	 *
	 * @throws CimException
	 */
	public void refresh() throws CimException {
		// Sent every 3 seconds by refreshRunnable while the refresh cycle is running.
		byte[] data = CimProtocol.refreshConnect();
		sendCimData(data);

	}

	/**
	 *  改变音量  0x89
	 * @param room   
	 * @param vol
	 * @throws CimException
	 */
	public void changeVolume(int room,int vol) throws CimException {
		logger.debug("change vol method. " + vol);
		// A volume above RS485_VOL_MAX is dropped with no error; nothing is sent.
		if (vol <= RS485_TCP.RS485_VOL_MAX) {
			// The payload names the target room, while the frame header always uses
			// Constants.CONNECTED_ROOM.
			byte[] udata = new byte[] { (byte)room,  (byte)vol };
			byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_MASL_CHANGE_VOL, udata);
			sendCimData(sdata);
		}
	}
	public void sendChangeSource(final int room,final int srouce) {
		// Runs on a new thread so the blocking send stays off the caller's thread; a failure is
		// only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getInstance().changeSource(room,srouce);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 *  设置模拟按键
	 * @throws CimException
	 */
	public void controlKey(int source,int key) throws CimException {
			logger.debug("模拟按键控制音源. " + key);
			// Payload is the source code followed by the key code, each cut to one byte.
			byte[] udata = new byte[] { (byte)source, (byte)key };
			byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_AUDIO_KEY, udata);
			sendCimData(sdata);
	}
	/**
	 * 电台/mp3 数字音源 按键播放  0x86
	 * @param model  
	 * @param radio
	 * @throws CimException
	 */
	public void control(int source,int model,byte[] radio) throws CimException {
		// The mode goes in the high nibble and the low nibble is always 0xF; e.g. mode 2 gives
		// 0x2F. radio must hold at least two bytes.
		byte[] udata = new byte[] { (byte)source, (byte)(model << 4 | 0x0F), radio[0], radio[1] };
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_AUDIO_NO, udata);
		sendCimData(sdata);
	} 
	
	/**
	 * 播放电台/曲目
	 * 
	 * @param source
	 * @param model
	 * @param radio
	 */
	public void sendControl(final int source, final int model,final byte[] radio) {
		logger.debug("发送控制音源指定曲目(电台)播放指令");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getInstance().control(source,model,radio);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 电台/mp3 曲目（频率）播放
	 * @param model
	 * @param radio
	 * @throws CimException
	 */
	public void frequency(int source,int model,byte[] radio ) throws CimException {
		// Same four-byte payload as control, but with the select-by-name command.
		byte[] udata = new byte[] { (byte)source, (byte)(model << 4 | 0x0F), radio[0],radio[1] };
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_AUDIO_NAME, udata);
		sendCimData(sdata);
	}
	/**
	 * 发送控制音源指定频率(曲名)播放指令
	 * @param source
	 * @param model
	 * @param radio
	 */
	public void sendFrequency(final int source, final int model, final byte[] radio) {
		logger.debug("发送控制音源指定频率/曲名播放指令");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getInstance().frequency(source,model,radio);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void sendSimulateKeyControlSource(final int source,final int key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					getInstance().controlKey(source,key);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/**
	 * 更改音源 0x88
	 * @param room
	 * @param source
	 * @throws CimException
	 */
	public void changeSource(int room,int source) throws CimException {
		byte[] udata = new byte[] { (byte)room,(byte) source };
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_MASL_SEL_ROOM_AUDIO, udata);
		sendCimData(sdata);
	}


	/**
	 * 改变分区名称
	 */
	public void changePartitionName(int room,String modifyPartitionName) throws CimException {
		logger.debug("改变分区名称. " + modifyPartitionName);

		// Payload is 58 bytes: room, a zero byte, then up to 56 bytes of UTF-16BE name, with the
		// rest left as zero padding.
		byte[] udata = new byte[58];
		udata[0] = (byte)room;
		udata[1] = 0;

		try {
			byte[] byte1 = modifyPartitionName.getBytes("UTF-16BE");
			// A name longer than 28 UTF-16 units reaches index 58 and throws inside the try; the
			// catch swallows it, so the first 56 bytes are still sent.
			for (int i = 0; i < byte1.length; i++) {
				udata[i + 2 ] = byte1[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_ZONENAME, udata);
		sendCimData(sdata);
	}
	/**
	 * 改变主机名称
	 */
	public void changeHostName(int reserve,String hostName) throws CimException{
		try {
			// The name is UTF-16BE padded with zeros to 54 bytes, so the payload is a reserved 0,
			// 54 name bytes and two trailing zeros, 57 bytes in all.
			byte[] hb = hostName.getBytes("UTF-16BE");
			// 主机名称补零到 54 字节
			int len = 54 - hb.length ;
			// A name over 54 bytes (more than 27 UTF-16 units) makes len negative, so new
			// byte[len] throws NegativeArraySizeException, which the catch below does not handle.
			byte[] hc = new byte[len];
			for (int i = 0; i < len ; i++) {
				hc[i] = 0;
			}
			byte[] dt = UdpMsg.byteMerger(hb, hc);
			// 保留 + 主机名
			byte[] hr = new byte[]{0};
			byte[] udata	 = UdpMsg.byteMerger(UdpMsg.byteMerger(hr, dt),new byte[]{0,0});
			byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_HOSTNAME,udata);
			sendCimData(sdata);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 改变高音
	 */
	public void changeHighVoice(int room,int hignVoice) throws CimException{
		logger.debug("改变分区高音. ");
		// The room and treble value are each cut to one byte; changeLowVoice below builds the same
		// kind of payload for bass.
		byte[] udata = new byte[]{(byte)room,(byte)hignVoice};
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_MASL_CHANGE_TRE,udata);
		sendCimData(sdata);
	}
	/**
	 * 改变低音
	 */
	public void changeLowVoice(int room,int lowVoice) throws CimException{
		logger.debug("改变分区低音. ");
		byte[] udata = new byte[]{(byte)room,(byte)lowVoice};
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_MASL_CHANGE_BAS,udata);
		sendCimData(sdata);
	}
	/**
	 *  布防或撤防
	 * @param disarming  撤防数据
 	 * @param arming 		布防数据 
	 * @throws CimException
	 */
	public void securityAction(int disarming ,int arming) throws CimException{
		logger.debug("布防或撤防");
		// Payload is the disarm value, the arm value, and three zero bytes.
		byte[] udata = new byte[]{(byte)disarming,(byte)arming,0,0,0};
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_SL_ALARM_SET,udata);
		sendCimData(sdata);
	}
	/**
	 *  关机并且停止分区音乐
	 * @throws CimException
	 */
	public void close() throws CimException{
		logger.debug("关机并且停止分区音乐");
		// A single zero byte with the room on/off command.
		byte[] udata = new byte[]{0};
		byte[] sdata = CimProtocol.ctrlprotocol(Constants.CONNECTED_ROOM,RS485_TCP.RS485_WR_MA_ROOM_ONOFF, udata);
		sendCimData(sdata);
	}

	/**
	 * 发送UDP 目的IP end
	 * @param data
	 * @throws CimException
	 */
	public void sendCimData(byte[] data) throws CimException {

		try {
			// The host address is resolved again on every send; an UnknownHostException is also an
			// IOException, so it becomes a CimException too.
			DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(Constants.HOST_IP_ADDRESS), Constants.UDP_SERVER_PORT);
			logger.debug(">>>>---" + Constants.HOST_IP_ADDRESS);
			ds.send(dp);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CimException(e);
		}
	}
	/**
	 * 开启连接 1 搜索主机, 2 申请连接, 3 刷新连接
	 */
	public void openUdpConnect(final int op) {
		// op selects search (CONNECT_SEARCH_HOST), connect request (CONNECT_REQUEST_CONNECT) or
		// refresh (CONNECT_REFRESH); any other value starts a thread that does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (op) {
					case Constants.CONNECT_SEARCH_HOST:
						searchHost();
						break;
					case Constants.CONNECT_REQUEST_CONNECT:
						requestConnect();
						break;
					case Constants.CONNECT_REFRESH: //刷新connect
						refresh();
						break;
					default:
						break;
					}
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 发送UDP 公共方法
	 * @param room
	 */
	public void sendUdpOnline(final int room) {
		// Sends the online command for room on a background thread; failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("发送上线指令, 分区为: " + room);
				try {
					onLine(null,room);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 发送UDP 修改分区名称
	 * @param changeName
	 */
	public void sendUdpCtrlChangePartitionName(final int room,final String changeName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					changePartitionName(room,changeName);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 发送UDP 修改主机名称
	 * @param changeName
	 */
	public void sendUdpCtrlChangeHostName(final int room,final String changeName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					changeHostName(room,changeName);
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 *  设置高音
	 * @param hignVoice
	 */
	public void sendUdpCtrlChangeHignVoice(final int room,final int hignVoice) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					changeHighVoice(room,hignVoice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 发送指令关机，停止分区音乐播放
	 */
	public void sendUdpCtrlClose() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					close();
				} catch (CimException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * This field initializer reads the static context, which is why getInstance assigns it before
	 * creating the instance.
	 */
	private Handler refreshHandler = new Handler(context.getMainLooper());
	private Runnable refreshRunnable = new Runnable() {
		// Each run sends one refresh on a new thread and then reposts itself, so refreshes go out
		// every 3 seconds until the handler's callbacks are removed.
		@Override
		public void run() {
			// 子线程 发送刷新指令
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						logger.debug("发送刷新连接指令");
						getInstance().refresh();
					} catch (CimException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// 3秒一次刷新
			refreshHandler.postDelayed(this, 3 * 1000);
		}
	};
	/**
	 * doInBackground only posts refreshRunnable to the main-looper handler, so the first refresh
	 * goes out 3 seconds after the connect is accepted.
	 */
	class RefreshAsyncTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] objects) {
			refreshHandler.postDelayed(refreshRunnable, 3 * 1000);
			return null;
		}
	}
	/**
	 * removeCallbacksAndMessages(null) removes every pending post on refreshHandler,
	 * refreshRunnable included.
	 */
	public void stoprefreshHandler()
	{
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
			refreshHandler.removeCallbacks(searchrunnable);
			refreshHandler.removeCallbacksAndMessages(null);
		}
	}


	// =====================================================
	/*
	 * 改变低音
	 */
	public void sendUdpCtrlChangeLowVoice(final int room,final int lowVoice) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					changeLowVoice(room,lowVoice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler searchhandler=null;

	/*开启搜索连接 ，  udp 网络故障，启动定时器，定时发送，客户端搜索广播 */
	public void startSearchHandler() {

		// Makes a new main-looper handler and schedules the first search run after
		// Constants.TIMER_DELAY.
		searchhandler =new Handler(BaseApplication.getContext().getMainLooper());
		searchhandler.postDelayed(searchrunnable, Constants.TIMER_DELAY);
	}
	/**
	 * Counts search runs in the current cycle; it goes back to 0 after the third run.
	 */
	int searchCount = 0;
	private Runnable searchrunnable = new Runnable() {
		@Override
		public void run() {
			// Every run sends a search and reposts itself. The first-run and connect logic below
			// only runs when TIMER_DELAY is 600.
			openUdpConnect(Constants.CONNECT_SEARCH_HOST);
			searchhandler.postDelayed(this, Constants.TIMER_DELAY);
			if ( Constants.TIMER_DELAY == 600 ) {
				
				boolean isFirstRun = true ;
				if ( !CimUtils.isCIM506() ) {
					 isFirstRun = PreferencesUtils.getBoolean(context,Constants.IS_616_FIRST_RUN_KEY,true);
				} else {
					 isFirstRun = PreferencesUtils.getBoolean(context,Constants.IS_504_FIRST_RUN_KEY,true);
				}
				
				/* 第一次搜索 广播指定ip下所有主机list      + 自动选择 */
				if (searchCount ==0) {
					if (isFirstRun) {
						Constants.HOST_IP_ADDRESS = Constants.SEARCH_IP_ADDRESS;
						logger.debug("首次运行程序,设置广播方式搜索 : " + Constants.HOST_IP_ADDRESS );
					} else {
						String hostJson = "";
						if ( !CimUtils.isCIM506() ) {
							hostJson = PreferencesUtils.getString(context,Constants.HOST_616_CACHE_KEY);
						} else {
							 hostJson = PreferencesUtils.getString(context,Constants.HOST_504_CACHE_KEY);
						}
						
						HostInfo host = JSONUtils.hostInfoFromJson(hostJson);
						if (host != null) {
							Constants.HOST_IP_ADDRESS = host.getIpAddress();
						}
						logger.debug("从本地取出存储的主机信息 : " + hostJson);
						Constants.CONNECT_HOST = host ;
						if (host != null) {
							Constants.CONNECTED_ROOM = host.getStartRoom();
						}
						logger.debug("非首次运行程序,设置指定IP搜索 : " + Constants.HOST_IP_ADDRESS );
					}
				}
				
				searchCount++ ;
				logger.debug(" >>>>> 搜索次数: " +searchCount);
				// On the third run the timer is stopped. The repost made at the top of this run is
				// removed as well, because stopSearchHandler clears every pending post on the
				// handler.
				if (searchCount == 3 ) {
					searchCount = 0;
					stopSearchHandler();
					
					/* 第三次搜索 选择第一个hostinfo 相连
					 *  连接主机 保存第一次使用到本地
					 * 
					 */
					if (isFirstRun) {
						logger.debug("---->>>>  " + Constants.SEARCH_HOSTLIST.size());
						// On first launch, the first host found is chosen, cached with start room
						// 0, and the first-run flag is cleared; if no host was found, nothing is
						// saved and no connect is requested.
						if (Constants.SEARCH_HOSTLIST.size()!=0) {
							
							if ( !CimUtils.isCIM506() ) {
								PreferencesUtils.putBoolean(context,Constants.IS_616_FIRST_RUN_KEY,false);
							} else {
								PreferencesUtils.putBoolean(context,Constants.IS_504_FIRST_RUN_KEY,false);
							}
							
							Constants.HOST_IP_ADDRESS =Constants.SEARCH_HOSTLIST.get(0).getIpAddress();
							
							HostInfo host = Constants.SEARCH_HOSTLIST.get(0);
							host.setStartRoom(0);
							String hostJson = JSONUtils.hostInfoToJson(host);
							if ( !CimUtils.isCIM506() ) {
								PreferencesUtils.putString(context, Constants.HOST_616_CACHE_KEY,hostJson);
							} else {
								PreferencesUtils.putString(context, Constants.HOST_504_CACHE_KEY,hostJson);
							}
							logger.debug("保存连接主机信息到本地" + hostJson);
							logger.debug("---->>>>>>  " + host);
							Constants.CONNECT_HOST = host;
							Constants.CONNECTED_ROOM =0;
							logger.debug("申请连接...主机IP:" + Constants.HOST_IP_ADDRESS);
							openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);
						}
					} else {  /*非首次运行 直接连接主机*/
						
						logger.debug("申请连接...主机IP:" + Constants.HOST_IP_ADDRESS);
						// On later launches a connect request goes to the cached or last-set
						// address, whether or not any search reply came back.
						openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);
					}
				}
			}
		}
	};
	/**
	 * Removes every pending search run; does nothing if the timer was never started.
	 */
	public void stopSearchHandler()
	{
		if (searchhandler != null) {
			searchhandler.removeMessages(0);
			searchhandler.removeCallbacks(searchrunnable);
			searchhandler.removeCallbacksAndMessages(null);
		}
	}


	/**
	 * Merges a host into Constants.SEARCH_HOSTLIST by IP address. An empty list gets the host
	 * added first, and the loop then finds it by its own IP. For an IP that is already listed, the
	 * entry is replaced only when compareHostInfo returns false. An IP not found anywhere, e.g. C
	 * against [A, B], is added once when i reaches the last index.
	 */
	public void hostIndexOfHostList(List<HostInfo> list, HostInfo hostInfo) {
		if (list.size() == 0) {
			Constants.SEARCH_HOSTLIST.add(hostInfo);
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIpAddress().equals(hostInfo.getIpAddress()))
			{
				if(!CimUtils.compareHostInfo(list.get(i), hostInfo))
				{
					Constants.SEARCH_HOSTLIST.set(i, hostInfo);
				}
				break;
			}
			int max = list.size() -1;
			if (i == max) {
				Constants.SEARCH_HOSTLIST.add(hostInfo);
				break;
			}
		}
	}
	
	
	/**
	 * Turns the play-state byte into display text: codes 1 to 9 map to localized strings, 10 to a
	 * fixed error text, and anything else to a single space.
	 */
	public String playStateToString(int state){
		String playState = new String();
		switch (state) {
		case 1:
			playState = context.getString(R.string.Play);
			break;
		case 2:
			playState = context.getString(R.string.Pause);
			break;
		case 3:
			playState = context.getString(R.string.Stop);
			break;
		case 4:
			playState = context.getString(R.string.No_disk);
			break;
		case 5:
			playState = context.getString(R.string.Loading);
			break;
		case 6:
			playState = context.getString(R.string.Open);
			break;
		case 7:
			playState = context.getString(R.string.Close);
			break;
		case 8:
			playState = context.getString(R.string.Power_Off);
			break;
		case 9:
			playState = context.getString(R.string.Off_line);
			break;
		case 10:
			playState = "错误,未知音源状态";
			break;
		default:
			playState = " ";
			break;
		}
		return playState;
	}
	
	/**
	 * Turns the play-mode byte into display text: 0 to 4 map to localized strings, 5 to a fixed
	 * error text, and anything else to a single space.
	 */
	public String playModelToString(int model){
		String modelStr = new String();
		switch (model) {
		case 0:
			modelStr = context.getString(R.string.single_play);
			break;
		case 1:
			modelStr = context.getString(R.string.single_cycle);
			break;
		case 2:
			modelStr = context.getString(R.string.play_all);
			break;
		case 3:
			modelStr = context.getString(R.string.repeat_all);
			break;
		case 4:
			modelStr = context.getString(R.string.random_play);
			break;
		case 5:
			modelStr = "错误,未知播放模式";
			break;
		default:
			modelStr = " ";
			break;
		}
		return modelStr;
	}
	
	/**
	 * Sends the fixed frame held in data to the current host on a background thread.
	 */
	public void testSendCtrl() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				logger.debug("测试主机拒绝");
				
				byte[] da = new byte[] { (byte) 65, (byte)89, (byte)76, (byte)83, (byte)79, (byte)78, (byte)45, (byte)53, (byte)48, (byte)52, (byte)47, (byte)53, 
					(byte)48, (byte)54, (byte)32, (byte)32, (byte)0, (byte)0, (byte)0, (byte)54, (byte)1, (byte)85, (byte)16, (byte)14, (byte)-31, (byte)58, (byte)65, (byte)79,
					(byte)45, (byte)78, (byte)44, (byte)83, (byte)67, (byte)45, (byte)78, (byte)0, (byte)113, (byte)0};
				byte[] d1 = new byte[] { (byte)66, (byte)83, (byte)80, (byte)72, (byte)32, (byte)83, (byte)72, (byte)45, (byte)54, (byte)49, (byte)54, (byte)32, 
					(byte)32, (byte)32, (byte)32, (byte)32, (byte)0, (byte)0, (byte)0, (byte)54, (byte)1, (byte)85, (byte)16, (byte)14, (byte)-31, (byte)58, (byte)65, (byte)79,
					(byte)45, (byte)78, (byte)44, (byte)83, (byte)67, (byte)45, (byte)78, (byte)0, (byte)113, (byte)0};
				
				byte[] d2 = new byte[] { (byte)66, (byte)83, (byte)80, (byte)72, (byte)32, (byte)83, (byte)72, (byte)45, (byte)54, (byte)49, (byte)54, (byte)32, 
						(byte)32, (byte)32, (byte)32, (byte)32, (byte)0, (byte)0, (byte)0, (byte)54, (byte)1, (byte)85, (byte)16, (byte)14, (byte)-31, (byte)58, (byte)65, (byte)79,
						(byte)45, (byte)89, (byte)44, (byte)83, (byte)67, (byte)45, (byte)78, (byte)0, (byte)124, (byte)0};
				
				byte[] data = new byte[] { (byte) 65, (byte)89, (byte)76, (byte)83, (byte)79, (byte)78, (byte)45, (byte)53, (byte)48, (byte)52, (byte)47, (byte)53, 
						(byte)48, (byte)54, (byte)32, (byte)32, (byte)0, (byte)0, (byte)0, (byte)54, (byte)1, (byte)85, (byte)16, (byte)14, (byte)-31, (byte)58, (byte)65, (byte)79,
						(byte)45, (byte)89, (byte)44, (byte)83, (byte)67, (byte)45, (byte)78, (byte)0, (byte)124, (byte)0};
				
				try {
					sendCimData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
