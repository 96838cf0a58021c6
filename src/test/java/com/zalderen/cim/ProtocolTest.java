/*
 * Checks how requests are built and how received packets are read, using CimProtocol, UdpMsg,
 * CimUtils and JSONUtils with no Android runtime. A request is the 16-byte system ID, three zero
 * bytes, the package number at byte 19, then 1, 0x55 and the protocol at bytes 20 to 22, the user
 * data, and a final 0 byte. user checks that frame and returns what lies between. The static
 * helpers b, cat and u16 build byte arrays and are imported by ParseTest. Two tests change global
 * state, the system ID and the package counter, and restore puts both back after each test.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.service.CimProtocol;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.vo.UdpMsg;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Packet building and reading (CimProtocol, UdpMsg, CimUtils), on the plain JVM. */
public class ProtocolTest {
	/**
	 * The ID is 16 bytes, padded with spaces, so it fills the system ID field exactly.
	 */
	private static final byte[] ID = "SAMPLE-504/506  ".getBytes();

	@After
	public void restore() {
		// displayAndHostRules swaps in another host's ID, and getMsgReadsBackWhatToByteWrites
		// leaves the package counter moved, so both are reset for the next test.
		UDP_TCP.CoUcSystemID = ID;
		Constants.CURRENT_PACKAGE_NUMBER = 0;
	}

	/**
	 * Each int is cut to its low byte, so tests can write 0xFF rather than (byte) 0xFF, and 273
	 * would become 17.
	 */
	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	static byte[] cat(byte[]... parts) {
		byte[] r = new byte[0];
		for (byte[] p : parts) {
			r = UdpMsg.byteMerger(r, p);
		}
		return r;
	}

	/**
	 * UTF_16BE writes two bytes per unit, high byte first, with no byte-order mark.
	 */
	static byte[] u16(String s) {
		return s.getBytes(StandardCharsets.UTF_16BE);
	}

	// Checks the header of a request and returns its user data
	private static byte[] user(byte[] p, int protocol) {
		// Byte 19, the package number, is not checked because it changes with every request.
		assertArrayEquals(ID, Arrays.copyOf(p, 16));
		assertArrayEquals(b(0, 0, 0), Arrays.copyOfRange(p, 16, 19));
		assertArrayEquals(b(1, 0x55, protocol), Arrays.copyOfRange(p, 20, 23));
		// The last byte is asserted to be 0 and is then left out of the returned user data.
		assertEquals(0, p[p.length - 1]);
		return Arrays.copyOfRange(p, 23, p.length - 1);
	}

	@Test
	public void requestsHaveTheirLayout() {
		// Search and refresh carry only [length 2, command].
		assertArrayEquals(b(2, 0x80), user(CimProtocol.searchHost(), 1));
		assertArrayEquals(b(2, 0x86), user(CimProtocol.refreshConnect(), 1));
		// port = point + 1234 high byte first: 300 -> 1534 = 0x05FE
		assertArrayEquals(b(0x0C, 0x84, 0x05, 0xFE, 0, 0, 0, 0, 0, 0, 0, 0), user(CimProtocol.connectHost(300), 1));
		// checksum in the last byte, summed while it is 0
		assertArrayEquals(b(5, 0x88, 3, 0x81, 5 + 0x88 + 3 + 0x81), user(CimProtocol.ctrlprotocol(3, 0x81, null), 2));
		// The length 7 is the five fixed bytes plus the two data bytes.
		assertArrayEquals(b(7, 0x88, 1, 0x89, 0x01, 0xF0, 7 + 0x88 + 1 + 0x89 + 1 + 0xF0),
				user(CimProtocol.ctrlprotocol(1, 0x89, b(1, 0xF0)), 2));
		// audioSourceState(room) has the same layout as ctrlprotocol(room, 0x81, null).
		assertArrayEquals(b(5, 0x88, 2, 0x81, 5 + 0x88 + 2 + 0x81), user(CimProtocol.audioSourceState(2), 2));
	}

	@Test
	public void getMsgReadsBackWhatToByteWrites() {
		// The counter starts at its byte limit to show the wrap below.
		Constants.CURRENT_PACKAGE_NUMBER = 255;
		byte[] data = b(6, 0x88, 0x80, 0x8C, 0xFF, 0);
		// Each int argument keeps only its low byte (0x1A7 to 0xA7, 0x102 to 0x02, 0x103 to 0x03,
		// 0x1C3 to 0xC3). The package number byte comes from CURRENT_PACKAGE_NUMBER, here 255, not
		// from an argument.
		byte[] p = new UdpMsg(ID, b(0x12, 0x34), 0x1A7, 0x102, 0x103, data, 0x1C3).toByte();
		// The length is 16 ID bytes, 2 sub-number bytes, 5 header bytes (keep, package, direction,
		// tag, protocol), 6 data bytes and 1 checksum byte, 30 in all.
		assertEquals(16 + 2 + 5 + 6 + 1, p.length);
		assertArrayEquals(b(0x12, 0x34, 0xA7, 0xFF, 0x02, 0x55, 0x03), Arrays.copyOfRange(p, 16, 23));
		assertEquals((byte) 0xC3, p[p.length - 1]);
		// read from a receive buffer with junk after the packet
		byte[] buf = Arrays.copyOf(p, 1024);
		// The 0x77 filler after the packet shows that getMsg reads only the first len bytes.
		Arrays.fill(buf, p.length, buf.length, (byte) 0x77);
		UdpMsg m = CimUtils.getInstance().getMsg(buf, p.length);
		assertArrayEquals(ID, m.getSystemId());
		assertArrayEquals(b(0x12, 0x34), m.getSystemSubNum());
		assertEquals((byte) 0xA7, m.getKeep());
		assertEquals((byte) 0xFF, m.getPackageNumber());
		assertEquals(2, m.getPackageDirection());
		assertEquals(0x55, m.getTag());
		assertEquals(3, m.getProtocol());
		assertArrayEquals(data, m.getUserData());
		assertEquals((byte) 0xC3, m.getChecksum());
		// the package number runs on and wraps within a byte
		assertEquals(0, CimProtocol.searchHost()[19]);
		assertEquals(1, CimProtocol.refreshConnect()[19]);
		assertEquals(2, Constants.CURRENT_PACKAGE_NUMBER);
		// short packets: no throw, protocol 0 (ignored by the receive loop), no user data
		for (int len : new int[] { 0, 17, 23 }) {
			// For length 0 an empty array is passed, so the buffer and the length agree.
			m = CimUtils.getInstance().getMsg(len == 0 ? new byte[0] : buf, len);
			assertEquals(0, m.getProtocol());
			assertEquals(0, m.getUserData().length);
		}
	}

	@Test
	public void connectPointsAndNumbers() {
		// The cases read the bitmap as the index of its lowest set bit, counting from bit 0 of the
		// first byte. 0x06 gives 1, 0x84 in the second byte gives 8 + 2 = 10, and no set bit gives
		// -1.
		CimUtils.getAvailableConnectPoint(b(0x06));
		assertEquals(1, Constants.AVAILABLE_CONNECT_POINT);
		CimUtils.getAvailableConnectPoint(b(0, 0x84));
		assertEquals(10, Constants.AVAILABLE_CONNECT_POINT);
		CimUtils.getAvailableConnectPoint(b(0x80));
		assertEquals(7, Constants.AVAILABLE_CONNECT_POINT);
		CimUtils.getAvailableConnectPoint(b(0, 0));
		assertEquals(-1, Constants.AVAILABLE_CONNECT_POINT);
		// Two bytes are read big-endian and unsigned, so 0xFF 0xFF gives 65535, not -1.
		assertEquals(0xFFFF, CimUtils.bytesToInt(b(0xFF, 0xFF)));
		assertEquals(0x0180, CimUtils.bytesToInt(b(0x01, 0x80)));
		// 10090 is 0x276A, high byte first.
		assertArrayEquals(b(0x27, 0x6A), CimUtils.intToBytes(10090));
		// HIWORD gives the upper nibble of 0xA5 and LOWORD the lower one.
		assertEquals(10, CimUtils.HIWORD((byte) 0xA5));
		assertEquals(5, CimUtils.LOWORD((byte) 0xA5));
		// getbit0 gives the lowest bit: 0xFE ends in 0 and 0x03 in 1.
		assertEquals(0, CimUtils.getbit0((byte) 0xFE));
		assertEquals(1, CimUtils.getbit0((byte) 0x03));
	}

	@Test
	public void textReadersStopAtTheTerminator() {
		byte[] junk = "JUNK after".getBytes();
		// The version stops at the first zero byte, so the 'X' after it is not read.
		assertEquals("SW 1.02", CimUtils.getVersionName(cat("SW 1.02".getBytes(), b(0, 'X'), new byte[11])));
		// U+0100 'A' is 01 00 00 41: a 0x0000 unit only counts on a unit boundary
		String name = "Stra\u00dfe \u0100A";
		// copyOf pads the 55-byte host name field with zeros after "XY".
		assertEquals(name, CimUtils.getHostName(Arrays.copyOf(cat(u16(name), b(0, 0), u16("XY")), 55)));
		assertEquals(name, CimUtils.getSongName(cat(u16(name), b(0, 0), junk), 'U'));
		// getSongName504 stops at a single zero byte, which keeps the two UTF-8 bytes of é
		// together.
		assertEquals("Caf\u00e9", CimUtils.getSongName504(cat("Caf\u00e9".getBytes(StandardCharsets.UTF_8), b(0), junk)));
		// With 'u' the song name is read the same way as by getSongName504, and with 'U' as
		// UTF-16.
		assertEquals("Caf\u00e9", CimUtils.getSongName(cat("Caf\u00e9".getBytes(StandardCharsets.UTF_8), b(0), junk), 'u'));
		assertEquals("DVD", CimUtils.getAuxName(cat(u16("DVD"), b(0, 0), junk)));
		// no terminator: up to the last whole unit
		assertEquals("AUX 2", CimUtils.getAuxName(cat(u16("AUX 2"), b(0x41))));
	}

	@Test
	public void displayAndHostRules() {
		// FM (mode 0) rates are whole hundredths of MHz, so 8750 is shown as 87.50MHz. AM (mode 1)
		// rates are shown as whole kHz.
		assertEquals("87.50MHz", CimUtils.rate("8750", 0));
		assertEquals("108.05MHz", CimUtils.rate("10805", 0));
		assertEquals("1602KHz", CimUtils.rate("1602", 1));
		// The two ends map 0 to -7 and 14 to 7.
		assertEquals(-7, CimUtils.volHeightLow(0));
		assertEquals(7, CimUtils.volHeightLow(14));
		// This holds for ID, which restore sets back after each test, and stops holding once the
		// 616 ID is set.
		assertTrue(CimUtils.isCIM506());
		UDP_TCP.CoUcSystemID = "BSPH SH-616     ".getBytes();
		assertFalse(CimUtils.isCIM506());
		String[] rooms = { "R1", "R2" };
		HostInfo a = new HostInfo("Host", "10.0.0.2", "SW", "HW", 1, rooms);
		// The start room (1 against 3) does not affect equality, and rooms are compared by
		// content, since the clone is a different array. A different room or a null software
		// version breaks equality.
		assertTrue(CimUtils.compareHostInfo(a, new HostInfo("Host", "10.0.0.2", "SW", "HW", 3, rooms.clone())));
		assertFalse(CimUtils.compareHostInfo(a, new HostInfo("Host", "10.0.0.2", "SW", "HW", 1, new String[] { "R1", "R3" })));
		assertFalse(CimUtils.compareHostInfo(a, new HostInfo("Host", "10.0.0.2", null, "HW", 1, rooms)));
		// The JSON round trip keeps the start room as well, while null and empty input both give
		// null.
		HostInfo back = JSONUtils.hostInfoFromJson(JSONUtils.hostInfoToJson(a));
		assertTrue(CimUtils.compareHostInfo(a, back));
		assertEquals(1, back.getStartRoom());
		assertNull(JSONUtils.hostInfoFromJson(null));
		assertNull(JSONUtils.hostInfoFromJson(""));
	}
}
