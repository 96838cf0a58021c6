/*
 * Holds the app's shared values as static fields. Fixed protocol codes, the UDP port, preference
 * keys and error tags sit beside mutable fields for the current host, connection flags, playback,
 * radio, source and AUX settings. Any class can read or write the mutable fields, so together they
 * act as one global state with no reset logic here. The lists and SourceStatus objects are created
 * once when the class loads and stay the same instances.
 */
package com.zalderen.cim.constant;

import com.zalderen.cim.R;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.vo.Radio;
import com.zalderen.cim.vo.SourceStatus;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static final int NO_LOGO_VERSION = 2;
	public static final int IS_LOGO_VERSION = 1;

	/**
	 * Compile-time choice between the two version values above, currently the logo one.
	 */
	public static final int LOGO_VERSION = IS_LOGO_VERSION;

	public static final String HOST_504_NAME = "AYLSON-504/506  ";
	/**
	 * Codes come in pairs from 0x50 to 0x55: each even command is followed by its RE_ counterpart
	 * one higher. ONLINE and OFFLINE take 0x56 and 0x57.
	 */
	public static final int ONLINE_CMD_SEARCH_INT = 0x50;
	public static final int ONLINE_CMD_RE_SEARCH_INT = 0x51;
	public static final int ONLINE_CMD_IDLE_PORT_INT = 0x52;
	public static final int ONLINE_CMD_RE_IDLE_PORT_INT = 0x53;
	public static final int ONLINE_CMD_CONNECT_INT = 0x54;
	public static final int ONLINE_CMD_RE_CONNECT_INT = 0x55;
	public static final int ONLINE_CMD_ONLINE_INT = 0x56;
	public static final int ONLINE_CMD_OFFLINE_INT = 0x57;

	public static final int UDP_SERVER_PORT = 11111;
	public static int CURRENT_PACKAGE_NUMBER = 0x00;
	public static int UDP_CONNECT_TIME_OUT = 1000;
	public static int AVAILABLE_CONNECT_POINT = -1;

	public static int VOLUME = 0;

	public static int MUTE_VOLUME = 0;

	public static int AUDIO_SOURCE = 0;

	public static int TREBLE = 0;

	public static int BASS = 0;

	public static int SECURITY = 0;

	public static int SECURITY_TEXT = 0;

	public static int TIMER_DELAY = 0;

	/**
	 * Null rather than empty until another class assigns a list, so readers must check for null
	 * first.
	 */
	public static List<HostInfo> SEARCH_HOSTLIST = null;

	public static HostInfo CONNECT_HOST = null;

	public static int CONNECTED_ROOM = 0;

	public static boolean CONNECT_STATE = false;

	public static String PLAY_STATE = null;

	public static String PLAY_Model = null;

	public static String PLAY_Time = null;


	public static int Song_Num = 0;

	public static int Song_Total_Num = 0;

	public static String Song_Code = null;

	public static String SONG_NAME = null;

	public static SourceStatus MP3_SOURCE_STATUS = new SourceStatus();

	public static SourceStatus DVD_SOURCE_STATUS = new SourceStatus();

	public static SourceStatus BT_SOURCE_STATUS = new SourceStatus();

	public static boolean NOT_ALLOW_CONNECTED = false;

	public static DatagramSocket UDP_SOCKET = null;

	/**
	 * Created at class load and never reassigned here, so any code holding a reference sees later
	 * additions and removals.
	 */
	public static List<Radio> FMLIST = new ArrayList<Radio>();
	public static List<Radio> AMLIST = new ArrayList<Radio>();

	// 正在使用的广播
	public static int RADIONUM;
	public static int AMFM = 0x03;
	public static String CURRENT_AMFM = null;

	// 收音机FM的型号
	public static int RADIOMODEL = 0;

	public static int RATE = 0;

	public static String AUX1NAME = "AUX1";
	public static String AUX2NAME = "AUX2";
	public static String AUX3NAME = "AUX3";

	public static int AUX1 = 0;
	public static int AUX2 = 0;
	public static int AUX3 = 0;
	// AUX_FLAG 的值用switch分段 1→AUX1; 2→AUX2; 3→AUX3
	public static int AUX_FLAG = 0;

	// 存储AUX_TYPE的数字 用来控制操作
	public static int AUX1_CODE;
	public static int AUX2_CODE;
	public static int AUX3_CODE;

	/**
	 * 85 is the ASCII code of 'U', the uppercase partner of ASCII_u below.
	 */
	public static int ASCII_U = 85;

	// u的ASCII值
	public static int ASCII_u = 117;

	// g的ASCII值
	public static int ASCII_g = 103;

	// G的ASCII值
	public static int ASCII_G = 71;

	// 文字大小（像素）
	public static int TEXTSIZE = 20;

	public static final int URM_HOSTNAME_SIZE = 56;

	/**
	 * Sixteen drawables written in four rows of four. The array order decides which image each
	 * index yields, so reordering changes what callers get.
	 */
	public static int[] FRAGMENT_IMAGES = {R.drawable.ic_btn_addsound, R.drawable.ic_btn_one, R.drawable.ic_btn_tow, R.drawable.ic_btn_three,
			R.drawable.ic_btn_lessensound, R.drawable.ic_btn_four, R.drawable.ic_btn_five, R.drawable.ic_btn_six,
            R.drawable.ic_btn_nextch, R.drawable.ic_btn_seven, R.drawable.ic_btn_eight, R.drawable.ic_btn_nine,
            R.drawable.ic_btn_lastch, R.drawable.ic_btn_enter, R.drawable.ic_btn_zero, R.drawable.ic_btn_close};//按键图片资源

	/**
	 * 发送搜索包的次数
	 */
	public static int CONNECT_COUNT = 0;
	/**
	 * 发送离线包的次数
	 */
	public static int OFFLINE_COUNT = 0;

	public static final String IS_504_FIRST_RUN_KEY = "isFirstRun504";
	public static final String IS_616_FIRST_RUN_KEY = "isFirstRun616";
	public static final String HOST_504_CACHE_KEY = "hostInfo504";
	public static final String HOST_616_CACHE_KEY = "hostInfo616";
	/**
	 * 是否显示疑似设备提示框
	 */
	public static boolean PROBOX_SHOW = false;

	/** The exception io. */
	public static final String EXCEPTION_IO = "ERROR_UDP_IO";
	
	/** The exception recive package. */
	public static final String EXCEPTION_RECIVE_PACKAGE = "ERROR_UDP_RECIVE";
	
	/** The exception send package. */
	public static final String EXCEPTION_SEND_PACKAGE = "ERROR_UDP_SEND";
	
	/** The exception socket. */
	public static final String EXCEPTION_SOCKET = "ERROR_UDP_SOCKET";
	
	/** The exception unsupported encoding. */
	public static final String EXCEPTION_UNSUPPORTED_ENCODING = "ERROR_UNSUPPORTED_ENCODING";
	
	/** The exception nohost. */
	public static final String EXCEPTION_NOHOST = "ERROR_UDP_NOHOST";
	
	/** The test string. */
	public static String TEST_STRING;
	
	/** The host ip address. */
	public static String HOST_IP_ADDRESS;

	/** The search address: the limited broadcast address unless the system property cim.search.address sets another. */
	public static final String SEARCH_IP_ADDRESS = System.getProperty("cim.search.address", "255.255.255.255");
	
	/** The host ip address tag. */
	public static String HOST_IP_ADDRESS_TAG;
	
	/**
	 * Three distinct connection step codes, 1 to 3.
	 */
	public static final int CONNECT_SEARCH_HOST = 1;
	public static final int CONNECT_REQUEST_CONNECT = 2;
	public static final int CONNECT_REFRESH = 3;
	/**
	 * Inclusive sound bounds: 0 to 31 gives 32 levels.
	 */
	public static final Integer SOUND_VALUE_MAX = 31;
	public static final Integer SOUND_VALUE_MIN = 0;
}
