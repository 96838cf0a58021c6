/*
 * Holds the numeric codes of a serial bus protocol: addresses, frame byte offsets, write command
 * codes, broadcast message types, audio source and player states, value ranges, alarm flags and
 * remote-control key codes. Every member is a compile-time constant, so other classes read them
 * with no instance and no shared state. The RS485_F_* offsets name byte positions in a frame, and
 * the paired MIN/MAX constants bound payload values such as volume, bass and treble.
 */
package com.zalderen.cim.constant;

public class RS485_TCP {
	/**
	 * RS485协议公共部分
	 */
	public final static int RS485_BC_ADDR = 0xff;
	/**
	 * Frame size bound in bytes. RS485_LENGTH_MAX is defined from it, so changing this value also
	 * moves the accepted maximum, currently 70.
	 */
	public final static int RS485_PACKET_SIZE = 70;
	public final static int RS485_SL_ADDR = 0x00;
	public final static int RS485_SL_TOTAL = 16;
	public final static int RS485_TRUE = 0xfd;
	public final static int RS485_FALSE = 0x0;
	public final static int RS485_MA_ADDR = 0x88;
	public final static int RS485_LENGTH_MAX = RS485_PACKET_SIZE;
	/**
	 * The minimum is 5 because the length, target address, source address and command bytes sit at
	 * offsets 0 to 3 and the first data byte sits at offset 4. The shortest frame therefore covers
	 * indexes 0..4.
	 */
	public final static int RS485_LENGTH_MIN = 5;
	public final static int RS485_HOSTNAME_SIZE = 56;

	/**
	 * Byte offsets inside a frame. Data starts at RS485_F_DAT, so a frame that carries data has at
	 * least 4 + 1 = 5 bytes, which matches RS485_LENGTH_MIN.
	 */
	public final static int RS485_F_LEN = 0;
	public final static int RS485_F_T_ADDR = 1;
	public final static int RS485_F_S_ADDR = 2;
	public final static int RS485_F_CMD = 3;
	public final static int RS485_F_DAT = 4;

	// 读写命令
	public final static int RS485_WR_SL_ONLINE = 0x81;
	/**
	 * Every write command code lies in 0x81..0x9d, above 0x7f. A Java byte read from a frame holds
	 * these as negative values (0x81 becomes -127), so it must be masked with 0xff before it is
	 * compared with these int constants.
	 */
	public final static int RS485_WR_SL_ALARM_SET = 0x84;
	public final static int RS485_WR_SL_AUDIO_KEY = 0x85;
	public final static int RS485_WR_SL_AUDIO_NO = 0x86;
	public final static int RS485_WR_SL_AUDIO_NAME = 0x87;
	public final static int RS485_WR_MASL_SEL_ROOM_AUDIO = 0x88;
	public final static int RS485_WR_MASL_CHANGE_VOL = 0x89;
	public final static int RS485_WR_MASL_CHANGE_TRE = 0x8a;
	public final static int RS485_WR_MASL_CHANGE_BAS = 0x8b;
	public final static int RS485_WR_MA_ROOM_AUDIO_VOL_TRE_BAS = 0x8c;
	public final static int RS485_WR_MA_ROOM_ONOFF = 0x8d;
	public final static int RS485_WR_SL_SC_IN = 0x8e;
	public final static int RS485_WR_SL_SC_OUT = 0x8f;
	public final static int RS485_WR_SL_CALL = 0x90;
	public final static int RS485_WR_MA_CALL_ACK = 0x91;
	public final static int RS485_WR_MA_CALL_IN = 0x92;
	public final static int RS485_WR_SL_CALL_REF = 0x93;
	public final static int RS485_WR_SL_MIC_ON = 0x94;
	public final static int RS485_WR_MA_MIC_ON_ACK = 0x95;
	public final static int RS485_WR_SL_MIC_OFF = 0x96;
	public final static int RS485_WR_MASL_CALL_EXIT = 0x97;
	public final static int RS485_WR_SL_BRO = 0x98;
	public final static int RS485_WR_MA_BRO_ACK = 0x99;
	public final static int RS485_WR_SL_BRO_ROOM_SET = 0x9a;
	public final static int RS485_WR_MASL_BRO_EXIT = 0x9b;
	public final static int RS485_WR_SL_HOSTNAME = 0x9c;
	public final static int RS485_WR_SL_ZONENAME = 0x9d;

	/**
	 * 音源与收音机相关定义
	 */
	public final static int RS485_FM = 0;
	/**
	 * RS485_AM and RS485_MP3_E share the value 1, so a switch on one source value cannot carry
	 * case labels for both. The other source codes cover 0 to 10 with no gaps.
	 */
	public final static int RS485_AM = 1;
	public final static int RS485_MP3_E = 1;
	public final static int RS485_MP3 = 2;
	public final static int RS485_DVD = 9;
	public final static int RS485_IPOD = 3;
	public final static int RS485_RADIO = 4;
	public final static int RS485_AUX1 = 5;
	public final static int RS485_AUX2 = 6;
	public final static int RS485_AUX3 = 7;
	public final static int RS485_BLUE = 10;
	public final static int RS485_MIC_E = 8;

	/**
	 * Bluetooth states run from 0 to 5 in the order declared.
	 */
	public final static int RS485_BLUE_SCANING = 0;
	public final static int RS485_BLUE_CONNECTED = 1;
	public final static int RS485_BLUE_PLAYING = 2;
	public final static int RS485_BLUE_DISCONNECTED = 3;
	public final static int RS485_BLUE_PWOFF = 4;
	public final static int RS485_BLUE_ERR = 5;

	public final static int RS485_RADIO_UNSCH = 0;
	public final static int RS485_RADIO_SCH = 1;

	public final static int RS485_RADIO_MANU = 0;
	public final static int RS485_RADIO_AUTO = 1;
	public final static int RS485_RADIO_AUMA = 2;
	public final static int RS485_RADIO_FMAM = 3;

	public final static int RS485_RADIO_PREV = 0;
	public final static int RS485_RADIO_NEXT = 1;

	public final static int RS485_RADIO_SEARCH_UP = 4;
	public final static int RS485_RADIO_SEARCH_DOWN = 5;

	/**
	 * 点播命令中的CMD
	 */
	public final static int RS485_P_PLY_ONE = 0;
	/**
	 * The play modes pair as play one/all = 0/2 and repeat one/all = 1/3. They are not declared in
	 * numeric order, so code must use the names and not the position in the list.
	 */
	public final static int RS485_P_PLY_ALL = 2;
	public final static int RS485_P_REP_ONE = 1;
	public final static int RS485_P_REP_ALL = 3;
	public final static int RS485_P_SHUFFLE = 4;
	public final static int RS485_P_PLY_ERR = 5;

	/**
	 * Player states start at 1, so the value 0 matches none of them. RS485_P_ST_ERR (10) is the
	 * highest.
	 */
	public final static int RS485_P_ST_PLAY = 1;
	public final static int RS485_P_ST_PAUSE = 2;
	public final static int RS485_P_ST_STOP = 3;
	public final static int RS485_P_ST_NODISE = 4;
	public final static int RS485_P_ST_LOAD = 5;
	public final static int RS485_P_ST_OPEN = 6;
	public final static int RS485_P_ST_CLOSE = 7;
	public final static int RS485_P_ST_OFF = 8;
	public final static int RS485_P_ST_OFFLINE = 9;
	public final static int RS485_P_ST_ERR = 10;
	/**
	 * The normal and abnormal exit reasons use 0 and 1 for both broadcast and call, so one value
	 * alone does not tell which of the two it belongs to.
	 */
	public final static int RS485_BRO_EXIT_NORMAL = 0;
	public final static int RS485_BRO_EXIT_ABNO = 1;
	public final static int RS485_CALL_EXIT_NORMAL = 0;
	public final static int RS485_CALL_EXIT_ABNO = 1;

	/**
	 * Call acknowledgement results run from 0 to 3. RS485_UNALLOWED (38) is declared among them
	 * but falls outside that range.
	 */
	public final static int RS485_CALL_ACK_AGREE = 0;
	public final static int RS485_CALL_ACK_BUSY = 1;
	public final static int RS485_UNALLOWED = 38; // 不允许的参数
	public final static int RS485_CALL_ACK_OFFLINE = 2;
	public final static int RS485_CALL_ACK_CALLING_ME = 3;

	/**
	 * Minimum volumes: 0x0a is 10 for calls and 0x05 is 5 for broadcasts. Both lie inside the
	 * 0..31 volume range below.
	 */
	public final static int RS485_CALL_VOL_MIN = 0x0a;
	public final static int RS485_BRO_VOL_MIN = 0x05;

	/**
	 * Mic-on acknowledgement results run from 0 (agree) to 3.
	 */
	public final static int RS485_ONMIC_ACK_AGREE = 0;
	public final static int RS485_ONMIC_ACK_VOL_ERR = 1;
	public final static int RS485_ONMIC_ACK_CALL_ABNO = 2;
	public final static int RS485_ONMIC_ACK_OTHER_ON = 3;

	public final static int RS485_BRO_ACK_AGREE = 0;
	public final static int RS485_BRO_ACK_BUSY = 1;

	public final static int RS485_S_ERR = 0x0b;
	/**
	 * Volume spans 0..31, which is 32 steps and fits in five bits. Bass and treble each span
	 * 0..14, which is 15 steps.
	 */
	public final static int RS485_VOL_MIN = 0;
	public final static int RS485_VOL_MAX = 31;

	public final static int RS485_BAS_MIN = 0;
	public final static int RS485_BAS_MAX = 14;
	public final static int RS485_ALARM_PASSWORD_LEN = 4;
	public final static int RS485_TRE_MIN = 0;
	public final static int RS485_TRE_MAX = 14;
	public final static int RS485_CLOSE = 0;
	/**
	 * RS485_RADIO_NO_TOTAL is derived as 5 * 6 = 30, so changing RS485_NO_FR_EACH_MAX rescales it
	 * with no other edit.
	 */
	public final static int RS485_NO_FR_EACH_MAX = 5;
	public final static int RS485_RADIO_NO_TOTAL = RS485_NO_FR_EACH_MAX * 6;
	public final static int RS485_RADIO_NO = 0;
	public final static int RS485_RADIO_FR = 1;

	/**
	 * Each alarm value is a distinct power of two, so values can be combined with bitwise OR
	 * without overlap. For example, doorbell | gas leak gives 1 | 4 = 5, and a flag is tested with
	 * (mask & flag) != 0.
	 */
	public final static int RS485_ALARM_DOORBELL = 1;
	public final static int RS485_ALARM_APPEAL = 2;
	public final static int RS485_ALARM_GAS_LEAK = 4;
	public final static int RS485_ALARM_INDOOR_ARMED = 8;
	public final static int RS485_ALARM_OUTDOOR_ARMED = 16;
	public final static int RS485_ALARM_CUSTOM_1 = 32;

	/**
	 * Broadcast types run from 0 to 2.
	 */
	public final static int RS485_BC_TYPE_NUMA = 0;
	public final static int RS485_BC_TYPE_CALL = 1;
	public final static int RS485_BC_TYPE_BRO = 2;

	// ------------------------------------------
	public final static byte RS485_BC_MA_SYSTEM_ST = 0x41; // 系统状态信息
	/**
	 * These message types are declared as byte and lie in 0x41..0x51, all below 0x80, so they
	 * compare directly with a signed byte without masking. 0x49 is followed by 0x50, which leaves
	 * 0x4a..0x4f unassigned.
	 */
	public final static byte RS485_BC_MA_DATE_TIME = 0x42; // 日期时间信息
	public final static byte RS485_BC_MA_RADIO_NO_FR = 0x43; // 收藏信息
	public final static byte RS485_BC_MA_RADIO_ST = 0x44; // FM/AM 状态信息
	public final static byte RS485_BC_MA_MP3_ST = 0x45; // MP3/DVD/IPOD状态信息
	public final static byte RS485_BC_MA_MP3_LYRIC = 0x46;
	public final static byte RS485_BC_MA_MP3_PLYLIST = 0x47; // MP3播放列表
	public final static byte RS485_BC_MA_AUX_NAME = 0x48;
	public final static byte RS485_BC_MA_MP3_PLYLIST2 = 0x49; // MP3播放列表
	public final static byte RS485_BC_MA_MP3_ALL_PLYLIST = 0x50; // MP3播放列表
	public final static byte RS485_BC_MA_CALL_BRO_ST = 0x51; // 主机与卧室/门口机状态信息

	// ------------------------------------------
	public final static int RS485_AUX_ATTRIB_DEF = 0x00;
	/**
	 * RS485_AUX_ATTRIB_DVD shares 0x00 with RS485_AUX_ATTRIB_DEF, so a stored 0 cannot tell the
	 * two apart.
	 */
	public final static int RS485_AUX_ATTRIB_CD = 0x01;
	public final static int RS485_AUX_ATTRIB_SAT = 0x02;
	public final static int RS485_AUX_ATTRIB_DVD = 0x00;
	public final static int RS485_AUX_ATTRIB_TV = 0x03;
	public final static int RS485_AUX_ATTRIB_MAX = 2;

	/**
	 * Audio control codes run from 0 to 6 with no gaps.
	 */
	public final static int RS485_AUDIO_PREV = 0x00;
	public final static int RS485_AUDIO_NEXT = 0x01;
	public final static int RS485_AUDIO_NXMODE = 0x02;
	public final static int RS485_AUDIO_PLPA = 0x03;
	public final static int RS485_AUDIO_STOP = 0x04;
	public final static int RS485_AUDIO_PLAY = 0x05;
	public final static int RS485_AUDIO_PAUSE = 0x06;

	public final static int RS485_AUX_NAME_CHARS = 5;

	// 两线遥控 加遥控码
	// CD
	public static final int CD_KEY_PLPA = 0x00;
	/**
	 * Digit keys 1 to 9 map to 4..12 and digit 0 maps to 13, so a non-zero digit d has code d + 3;
	 * for example, 7 gives 10. CD_KEYTOTAL (16) is one past the highest code, 15, which makes it
	 * usable as the length of a full key table.
	 */
	public static final int CD_KEY_STOP = 1;
	public static final int CD_KEY_PREV = 2;
	public static final int CD_KEY_NEXT = 3;
	public static final int CD_KEY_0 = 13;
	public static final int CD_KEY_1 = 4;
	public static final int CD_KEY_2 = 5;
	public static final int CD_KEY_3 = 6;
	public static final int CD_KEY_4 = 7;
	public static final int CD_KEY_5 = 8;
	public static final int CD_KEY_6 = 9;
	public static final int CD_KEY_7 = 10;
	public static final int CD_KEY_8 = 11;
	public static final int CD_KEY_9 = 12;
	public static final int CD_KEY_ENTER = 14;
	public static final int CD_KEY_POWER = 15;
	public static final int CD_KEYTOTAL = 16;

	// STB
	public static final int STB_KEY_VOLADD = 0x00;
	/**
	 * STB codes keep the CD layout for 0..15 and add 16..30, so STB_KEYTOTAL is 31.
	 */
	public static final int STB_KEY_VOLDEC = 1;
	public static final int STB_KEY_CHADD = 2;
	public static final int STB_KEY_CHDEC = 3;
	public static final int STB_KEY_0 = 13;
	public static final int STB_KEY_1 = 4;
	public static final int STB_KEY_2 = 5;
	public static final int STB_KEY_3 = 6;
	public static final int STB_KEY_4 = 7;
	public static final int STB_KEY_5 = 8;
	public static final int STB_KEY_6 = 9;
	public static final int STB_KEY_7 = 10;
	public static final int STB_KEY_8 = 11;
	public static final int STB_KEY_9 = 12;
	public static final int STB_KEY_ENTER = 14;
	public static final int STB_KEY_POWER = 15;
	public static final int STB_KEY_A = 16;
	public static final int STB_KEY_B = 17;
	public static final int STB_KEY_C = 18;
	public static final int STB_KEY_D = 19;
	public static final int STB_KEY_UP = 20;
	public static final int STB_KEY_LEFT = 21;
	public static final int STB_KEY_ENTER2 = 22;
	public static final int STB_KEY_RIGHT = 23;
	public static final int STB_KEY_DOWN = 24;
	public static final int STB_KEY_GUIDE = 25;
	public static final int STB_KEY_INFO = 26;
	public static final int STB_KEY_PAGEADD = 27;
	public static final int STB_KEY_EXIT = 28;
	public static final int STB_KEY_LAST = 29;
	public static final int STB_KEY_PAGEDEC = 30;
	public static final int STB_KEYTOTAL = 31;

	// DVD
	public static final int DVD_KEY_PLPA = 0x00;
	/**
	 * DVD codes keep the same digit mapping. With codes 0..28, DVD_KEYTOTAL is 29.
	 */
	public static final int DVD_KEY_STOP = 1;
	public static final int DVD_KEY_PREV = 2;
	public static final int DVD_KEY_NEXT = 3;
	public static final int DVD_KEY_0 = 13;
	public static final int DVD_KEY_1 = 4;
	public static final int DVD_KEY_2 = 5;
	public static final int DVD_KEY_3 = 6;
	public static final int DVD_KEY_4 = 7;
	public static final int DVD_KEY_5 = 8;
	public static final int DVD_KEY_6 = 9;
	public static final int DVD_KEY_7 = 10;
	public static final int DVD_KEY_8 = 11;
	public static final int DVD_KEY_9 = 12;
	public static final int DVD_KEY_ENTER = 14;
	public static final int DVD_KEY_POWER = 15;
	public static final int DVD_KEY_UP = 16;
	public static final int DVD_KEY_LEFT = 17;
	public static final int DVD_KEY_ENTER2 = 18;
	public static final int DVD_KEY_RIGHT = 19;
	public static final int DVD_KEY_DOWN = 20;
	public static final int DVD_KEY_MENU = 21;
	public static final int DVD_KEY_LANGCN = 22;
	public static final int DVD_KEY_VOLDEC = 23;
	public static final int DVD_KEY_VOLADD = 24;
	public static final int DVD_KEY_EXIT = 25;
	public static final int DVD_KEY_TrackCN = 26;
	public static final int DVD_KEY_PREV2 = 27;
	public static final int DVD_KEY_NEXT2 = 28;
	public static final int DVD_KEYTOTAL = 29;

}
