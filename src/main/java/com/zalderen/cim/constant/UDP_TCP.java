/*
 * Defines the byte layout and codes of a UDP datagram and of a shorter online-control frame: field
 * offsets, length limits, command and result codes, and two 16-byte identification strings that
 * fill the identifier fields.
 */
package com.zalderen.cim.constant;

public class UDP_TCP {
    /**
     * Offsets 0..23 form the header, so the 24-byte minimum ends exactly at UDP_P_DAT (23).
     */
    public static final int UDP_DP_LEN_MAX = 1048;
    public static final int UDP_DP_LEN_MIN = 24;
    /**
     * The system ID at offset 0 is followed by the mark at 0x10 = 16, which matches the 16 bytes
     * of each string below.
     */
    public static final int UDP_P_SYS_ID = 0x00;
    public static final int UDP_P_SYS_MARK = 0x10;
    public static final int UDP_P_DP_MARK = 19;
    public static final int UDP_P_DP_CAST = 18;
    public static final int UDP_P_DP_TYPE = 20;
    public static final int UDP_P_DP_ERR = 21;
    public static final int UDP_P_TCP = 22;
    public static final int UDP_P_DAT = 23;
    public static final int UDP_P_CMD = 25;
    public static final int UDP_DP_TRANSMIT = 0x01;
    public static final int UDP_DP_RETURN = 0x02;
    //命令
    public static final int TCP_OPEN_CTRL_TCP = 0x10;
    public static final int TCP_BRCUSERMSG_TCP = 0x03;
    public static final int TCP_CONTROLLER_TCP = 0x02;
    public static final int TCP_ONLINE_TCP = 0x01;
    public static final int TCP_RESERVE = 0;

    /**
     * Both strings have 16 ASCII characters. getBytes() uses the platform default charset, which
     * keeps them at 16 bytes for ASCII-compatible charsets.
     */
    public static byte CoUcSystemID[] = "SAMPLE-504/506  ".getBytes();
    public static final byte CoUcSysUniID[] = "BSPH PROF SYSTEM".getBytes();

    public static final int ONLINE_PACKET_SIZE = 14;
    public static final int ONLINE_LEN_MAX = ONLINE_PACKET_SIZE;
    /**
     * The online frame holds the length at 0, the command at 1 and data from 2, so the shortest
     * frame is 3 bytes and the longest is 14.
     */
    public static final int ONLINE_LEN_MIN = 3;
    public static final int ONLINE_PASSWORD_LEN = 4;
    public static final int ONLINE_OFFLINE_TIME = 20;
    public static final int ONLINE_ONLINE_TIME = 5;
    public static final int ONLINE_F_LEN = 0;
    public static final int ONLINE_F_CMD = 1;
    public static final int ONLINE_F_DAT = 2;
    /**
     * Each reply code is its request code plus one; for example, search is 0x80 and its reply is
     * 0x81.
     */
    public static final int ONLINE_CMD_SEARCH = 0x80;
    public static final int ONLINE_CMD_RE_SEARCH = 0x81;
    public static final int ONLINE_CMD_IDLE_PORT = 0x82;
    public static final int ONLINE_CMD_RE_IDLE_PORT = 0x83;
    public static final int ONLINE_CMD_CONNECT = 0x84;
    public static final int ONLINE_CMD_RE_CONNECT = 0x85;
    public static final int ONLINE_CMD_ONLINE = 0x86;
    public static final int ONLINE_CMD_OFFLINE = 0x87;
    public static final int ONLINE_CHANGE_LIST = 0x55;
    public static final int ONLINE_RESULT_PORT_BUSY = 0x01;
    public static final int ONLINE_RESULT_PASSWORD_ERR = 0x02;
    public static final int ONLINE_RESULT_EN = 0x55;
    public static final int ONLINE_SH_616_HOST = 0x00;
}
