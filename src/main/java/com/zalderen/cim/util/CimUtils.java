package com.zalderen.cim.util;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.vo.UdpMsg;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Packet parsing, host text decoding and small helpers shared by the screens.
 */
public class CimUtils {
	private static final Charset UTF_16BE = Charset.forName("UTF-16BE");
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final byte[] SH_616_ID = "BSPH SH-616     ".getBytes(ASCII);
	private static CimUtils instance;

	public static synchronized CimUtils getInstance() {
		if (instance == null) {
			instance = new CimUtils();
		}
		return instance;
	}

	/**
	 * Reads a received datagram back into a UdpMsg (inverse of UdpMsg.toByte). A packet shorter
	 * than header + checksum keeps protocol 0 and empty user data.
	 */
	public UdpMsg getMsg(byte[] data, int length) {
		UdpMsg msg = new UdpMsg();
		msg.setSystemId(Arrays.copyOfRange(data, 0, Math.min(UDP_TCP.UDP_P_SYS_MARK, length)));
		msg.setSystemSubNum(Arrays.copyOfRange(data, Math.min(UDP_TCP.UDP_P_SYS_MARK, length),
				Math.min(UDP_TCP.UDP_P_DP_CAST, length)));
		msg.setUserData(new byte[0]);
		if (length < UDP_TCP.UDP_DP_LEN_MIN) {
			return msg;
		}
		msg.setKeep(data[UDP_TCP.UDP_P_DP_CAST]);
		msg.setPackageNumber(data[UDP_TCP.UDP_P_DP_MARK]);
		msg.setPackageDirection(data[UDP_TCP.UDP_P_DP_TYPE]);
		msg.setProtocol(data[UDP_TCP.UDP_P_TCP]);
		msg.setUserData(Arrays.copyOfRange(data, UDP_TCP.UDP_P_DAT, length - 1));
		msg.setChecksum(data[length - 1]);
		return msg;
	}

	/** 8-bit sum of all bytes. */
	public static byte getCheckSum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xff;
		}
		return (byte) sum;
	}

	/** Returns the running package number and advances it within one byte. */
	public static synchronized int getPackageNumber() {
		int number = Constants.CURRENT_PACKAGE_NUMBER;
		Constants.CURRENT_PACKAGE_NUMBER = (number + 1) & 0xff;
		return number;
	}

	public static int HIWORD(byte b) {
		return (b >> 4) & 0x0f;
	}

	public static int LOWORD(byte b) {
		return b & 0x0f;
	}

	/**
	 * Bitmap of idle connect points, bit i (LSB first, byte 0 first) set = point i idle. Stores
	 * the lowest idle point, or -1 when none is idle.
	 */
	public static void getAvailableConnectPoint(byte[] connects) {
		int point = -1;
		for (int i = 0; i < connects.length * 8 && point < 0; i++) {
			if ((connects[i / 8] >> (i % 8) & 1) != 0) {
				point = i;
			}
		}
		Constants.AVAILABLE_CONNECT_POINT = point;
	}

	/** Two bytes, high byte first, unsigned. */
	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static int getbit0(byte b) {
		return b & 1;
	}

	/** ASCII, zero padded. */
	public static String getVersionName(byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, 0, end, ASCII).trim();
	}

	public static String getHostName(byte[] data) {
		return utf16(data).trim();
	}

	/** 'U' is UTF-16BE; 'u' is single-byte UTF-8. */
	public static String getSongName(byte[] data, int coding) {
		if (coding == Constants.ASCII_U) {
			return utf16(data);
		}
		return getSongName504(data);
	}

	public static String getSongName504(byte[] data) {
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, 0, end, UTF_8);
	}

	public static String getAuxName(byte[] data) {
		return utf16(data);
	}

	// UTF-16BE up to the 0x0000 unit or the last whole unit.
	private static String utf16(byte[] data) {
		int end = 0;
		while (end + 1 < data.length && (data[end] != 0 || data[end + 1] != 0)) {
			end += 2;
		}
		return new String(data, 0, end, UTF_16BE);
	}

	/**
	 * Station frequency as shown: FM (type 0) in units of 10 kHz, e.g. 8750 gives "87.50MHz";
	 * AM (type 1) in kHz, e.g. 531 gives "531KHz".
	 */
	public static String rate(String hz, int type) {
		int value = Integer.parseInt(hz);
		if (type == 0) {
			int frac = value % 100;
			return value / 100 + (frac < 10 ? ".0" : ".") + frac + "MHz";
		}
		return value + "KHz";
	}

	/** Treble/bass step 0..14 shown as -7..+7. */
	public static int volHeightLow(int step) {
		return step - 7;
	}

	/** True when both hold the same host data; the start room is a local choice and not compared. */
	public static boolean compareHostInfo(HostInfo a, HostInfo b) {
		return same(a.getHostName(), b.getHostName()) && same(a.getIpAddress(), b.getIpAddress())
				&& same(a.getSwVersion(), b.getSwVersion()) && same(a.getHwVersion(), b.getHwVersion())
				&& Arrays.equals(a.getRooms(), b.getRooms());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Any system id other than the 616's is the 504/506. */
	public static boolean isCIM506() {
		return !Arrays.equals(UDP_TCP.CoUcSystemID, SH_616_ID);
	}

	/** Shows or hides the logo by Constants.LOGO_VERSION. */
	public static void initLogoVersion(View logo) {
		logo.setVisibility(Constants.LOGO_VERSION == Constants.IS_LOGO_VERSION ? View.VISIBLE : View.GONE);
	}

	/**
	 * Splash: the container's background carries the logo and turns plain white without it; the
	 * company views are shown or hidden.
	 */
	public static void initLogoVersion(View container, View... companyViews) {
		boolean logo = Constants.LOGO_VERSION == Constants.IS_LOGO_VERSION;
		if (!logo) {
			container.setBackgroundColor(Color.WHITE);
		}
		for (View view : companyViews) {
			view.setVisibility(logo ? View.VISIBLE : View.GONE);
		}
	}

	/** Text size in pixels: 1/25 of the screen's shorter side. */
	public static int getAutoTextSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / 25;
	}
}
