package com.zalderen.cim;

import static com.zalderen.cim.ProtocolTest.b;
import static com.zalderen.cim.ProtocolTest.cat;
import static com.zalderen.cim.ProtocolTest.u16;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.vo.SourceStatus;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** UdpBussineService's parsing of host packets, fed as the receive loop feeds them. */
public class ParseTest extends AppCase {
	private UdpBussineService service;
	private int len;

	@Before
	public void service() {
		service = UdpBussineService.getInstance();
	}

	// The packet at the start of a 100 KB receive buffer whose rest is junk; sets len
	private byte[] packet(int protocol, byte[] user) {
		byte[] buf = new byte[1024 * 100];
		Arrays.fill(buf, (byte) 'J');
		System.arraycopy("SAMPLE-504/506  ".getBytes(), 0, buf, 0, 16);
		buf[16] = buf[17] = buf[18] = buf[19] = 0;
		buf[20] = 1;
		buf[21] = 0x55;
		buf[22] = (byte) protocol;
		System.arraycopy(user, 0, buf, 23, user.length);
		len = 24 + user.length;
		buf[len - 1] = 0;
		return buf;
	}

	// Control data [len, 0x88, room 0, cmd, data..., checksum]
	private void control(int cmd, byte[] data) {
		byte[] u = cat(b(5 + data.length, 0x88, 0, cmd), data, b(0));
		service.parserAudioSourceInfo(packet(2, u), len);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void sourceAndPlayState() {
		SourceStatus mp3 = Constants.MP3_SOURCE_STATUS;
		// 0x8C: MP3, 1:05, source 9, volume 20, treble 11, bass 3; 37 bytes, so no song numbers
		control(0x8C, b(2, 1, 5, 0, 9, 20, 11, 3));
		assertEquals(37, len);
		assertEquals(9, Constants.AUDIO_SOURCE);
		assertEquals(20, Constants.VOLUME);
		assertEquals(11, Constants.TREBLE);
		assertEquals(3, Constants.BASS);
		assertEquals("01:05", mp3.getPLAY_Time());
		assertEquals(0, mp3.getSong_Num());
		// 0x45: MP3 12:07, pause, random, song 258 of 515, UTF-16 name
		String name = "Stra\u00dfe \u0100A";
		control(0x45, cat(b(2, 12, 7, 2, 4, 1, 2, 2, 3, 'U'), u16(name), b(0, 0)));
		assertEquals("12:07", mp3.getPLAY_Time());
		assertEquals(text(R.string.Pause), mp3.getPLAY_STATE());
		assertEquals(text(R.string.random_play), mp3.getPLAY_Model());
		assertEquals(258, mp3.getSong_Num());
		assertEquals(515, mp3.getSong_Total_Num());
		assertEquals(name, mp3.getSONG_NAME());
		// 'u': single-byte text
		control(0x45, cat(b(2, 0, 9, 1, 0, 0, 1, 0, 1, 'u'), "Caf\u00e9".getBytes(StandardCharsets.UTF_8), b(0)));
		assertEquals("00:09", mp3.getPLAY_Time());
		assertEquals(text(R.string.Play), mp3.getPLAY_STATE());
		assertEquals(text(R.string.single_play), mp3.getPLAY_Model());
		assertEquals("Caf\u00e9", mp3.getSONG_NAME());
	}

	@Test
	public void radioAndSecurity() {
		control(0x44, b(1, 7, 0x06, 0x3C, 0x03));
		assertEquals(1, Constants.AMFM);
		assertEquals(7, Constants.RADIONUM);
		assertEquals(1596, Constants.RATE);
		assertEquals(1, Constants.RADIOMODEL);
		assertEquals("1596KHz", Constants.CURRENT_AMFM);
		control(0x44, b(0, 3, 0x27, 0x6A, 0x02));
		assertEquals(0, Constants.RADIOMODEL);
		assertEquals("100.90MHz", Constants.CURRENT_AMFM);
		// 0x41: AUX types at 29-31, security bits 3 and 4 at 32
		int[][] cases = { { 0x13, R.string.Outdoor_Protection }, { 0x1F, R.string.Whole_House_Protection },
				{ 0x08, R.string.Whole_House_Protection }, { 0x07, R.string.Cancel_Defense } };
		for (int[] c : cases) {
			control(0x41, b(0, 0, 1, 2, 3, c[0]));
			assertEquals(c[1], Constants.SECURITY_TEXT);
		}
		assertEquals(0, Constants.SECURITY);
		assertArrayEquals(new int[] { 1, 2, 3 }, new int[] { Constants.AUX1, Constants.AUX2, Constants.AUX3 });
	}

	@Test
	public void connectionAnswers() throws Exception {
		// The accepted connect sends online: no host answers to race with
		host.stop();
		// 0x81 search answer: idle bitmap from user byte 5
		service.getHostData(packet(1, b(7, 0x81, 0, 0, 1, 0x0C, 0)), len);
		assertEquals(2, Constants.AVAILABLE_CONNECT_POINT);
		// protocol 3: 3 bytes, versions 20 + 20, start room, reserve, host name 55, 2, rooms 56 + 1
		String[] rooms = { "K\u00fcche", "Living room", "ABCDEFGHIJKLMNOPQRSTUVWXYZ12" };
		byte[] u = new byte[102 + 57 * rooms.length];
		put(u, 3, cat("SW 2.10".getBytes(), b(0, 'X')));
		put(u, 23, "HW 1.0".getBytes());
		put(u, 45, cat(u16("Main Host"), b(0, 0), u16("XY")));
		for (int i = 0; i < rooms.length; i++) {
			put(u, 102 + 57 * i, u16(rooms[i]));
		}
		HostInfo h = service.getRoomData(u);
		assertEquals("SW 2.10", h.getSwVersion());
		assertEquals("HW 1.0", h.getHwVersion());
		assertEquals("Main Host", h.getHostName());
		assertArrayEquals(rooms, h.getRooms());
		// 25-byte result: 0xFD is the ok, 0x26 the refusal (its prompt thread fails here: no screen)
		service.parserAudioSourceInfo(packet(2, b(0xFD)), len);
		assertFalse(Constants.NOT_ALLOW_CONNECTED);
		service.parserAudioSourceInfo(packet(2, b(0x26)), len);
		assertEquals(25, len);
		assertTrue(Constants.NOT_ALLOW_CONNECTED);
		// 0x85 connect answer: result 0x55 at byte 25, else a retry counted up to 3
		byte[] refused = packet(1, b(5, 0x85, 0x01, 0x04, 0xD2));
		for (int i = 1; i <= 4; i++) {
			service.connectSate(refused);
			assertFalse(Constants.CONNECT_STATE);
			assertEquals(Math.min(i, 3), Constants.CONNECT_COUNT);
		}
		service.connectSate(packet(1, b(5, 0x85, 0x55, 0x04, 0xD2)));
		assertTrue(Constants.CONNECT_STATE);
		assertEquals(0, Constants.CONNECT_COUNT);
		// The receive loop ends once its socket is closed
		Field ds = UdpBussineService.class.getDeclaredField("ds");
		ds.setAccessible(true);
		Object open = ds.get(null);
		DatagramSocket closed = new DatagramSocket();
		closed.close();
		ds.set(null, closed);
		Thread loop = new Thread(service::reciveUdp);
		loop.setDaemon(true);
		loop.start();
		loop.join(2000);
		ds.set(null, open);
		assertFalse(loop.isAlive());
	}

	private static void put(byte[] u, int at, byte[] v) {
		System.arraycopy(v, 0, u, at, v.length);
	}
}
