/*
 * Stand-in for the CIM audio host device: listens on UDP 127.0.0.1:11111, keeps a small state
 * (4 rooms, 4 connect points, one disc player, radio, security, names) and answers each packet
 * to the sender's address and port, the way the app reads the answers.
 * Run alone: java stubs/host/cimhost/CimHost.java [--refuse]
 * (--refuse answers every control frame with the 25-byte refusal, result byte 0x26).
 */
package cimhost;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CimHost implements Runnable {
	private static final Charset UTF16 = Charset.forName("UTF-16BE");
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final int POINTS = 4;
	private static final String[] SONGS = { "Morning Light", "Blue River", "City Lights", "Slow Rain",
			"Long Road Home", "Summer Wind" };
	private static final int[] AUX_TYPES = { 0, 1, 2 }; // DVD pad, AUX pad, SAT pad
	private static final String[] AUX_NAMES = { "DVD", "AUX", "SAT" };

	// State, per room: source (bit 7 = mute), volume 0..31, treble and bass steps 0..14
	public final int[] source = { 2, 4, 0, 0 };
	public final int[] volume = { 15, 10, 10, 10 };
	public final int[] treble = { 7, 7, 7, 7 };
	public final int[] bass = { 7, 7, 7, 7 };
	// Disc player (MP3, and DVD on the 506): song 1.., state 1 play 2 pause 3 stop, mode 0..4
	public int song = 1, state = 1, mode = 0;
	// Radio: band 0 FM / 1 AM, station 1..30, frequency
	public int band = 0, station = 1, frequency;
	// Security bits 3 and 4: 0 none, 0x10 outdoor, 0x18 whole house
	public int security = 0;
	public String hostName = "CIM Host";
	public final String[] rooms = { "Room 1", "Room 2", "Room 3", "Room 4" };
	// Last control frame received: command byte and its data (packet bytes 27 .. before checksums)
	public volatile int lastCommand = -1;
	public volatile byte[] lastData;

	private final int[][] stations = new int[2][30];
	private final SocketAddress[] clients = new SocketAddress[POINTS];
	private final long[] seen = new long[POINTS];
	private final List<DatagramPacket> out = new ArrayList<DatagramPacket>();
	private final boolean refuse;
	private final DatagramSocket socket;
	private int packageNumber;
	private int played; // seconds played before playStart
	private long playStart = System.currentTimeMillis();

	private CimHost(boolean refuse) throws IOException {
		this.refuse = refuse;
		for (int i = 0; i < 30; i++) {
			stations[0][i] = 8750 + i * 70;
			stations[1][i] = 531 + i * 36;
		}
		frequency = stations[0][0];
		socket = new DatagramSocket(11111, InetAddress.getByName("127.0.0.1"));
	}

	public static CimHost start(boolean refuse) throws IOException {
		CimHost host = new CimHost(refuse);
		Thread thread = new Thread(host, "cim-host");
		thread.setDaemon(true);
		thread.start();
		return host;
	}

	public void stop() {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		boolean refuse = args.length > 0 && args[0].equals("--refuse");
		start(refuse);
		System.out.println("CIM host stand-in on 127.0.0.1:11111" + (refuse ? ", refusing control" : ""));
		Thread.currentThread().join();
	}

	public void run() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (IOException e) {
				break;
			}
			byte[] d = Arrays.copyOf(p.getData(), p.getLength());
			// Direction 2 are the app's ACKs of our packets
			if (d.length < 26 || d[20] != 1) {
				continue;
			}
			try {
				if (d[22] == 1) {
					online(d, p.getSocketAddress());
				} else if (d[22] == 2) {
					control(d, p.getSocketAddress());
					lastData = Arrays.copyOfRange(d, 27, d.length - 2);
					lastCommand = d[26] & 0xff;
				}
				// Answers go out after the state and the last command are recorded
				for (DatagramPacket q : out) {
					socket.send(q);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			out.clear();
		}
	}

	// Protocol 1: search 0x80, connect 0x84, refresh 0x86
	private void online(byte[] d, SocketAddress to) {
		long now = System.currentTimeMillis();
		int held = -1;
		int idle = 0;
		for (int i = 0; i < POINTS; i++) {
			if (clients[i] != null && now - seen[i] > 20000) {
				clients[i] = null; // silent for 20 s: offline
			}
			if (to.equals(clients[i])) {
				held = i;
			}
			if (clients[i] == null) {
				idle |= 1 << i;
			}
		}
		switch (d[24] & 0xff) {
		case 0x80:
			send(d, to, 1, new byte[] { 6, (byte) 0x81, 0, 0, POINTS, (byte) idle });
			hostData(d, to);
			break;
		case 0x84:
			int point = ((d[25] & 0xff) << 8 | (d[26] & 0xff)) - 1234;
			if (held < 0 && point >= 0 && point < POINTS && clients[point] == null) {
				held = point;
			}
			if (held >= 0) {
				clients[held] = to;
				seen[held] = now;
			}
			send(d, to, 1, new byte[] { 5, (byte) 0x85, (byte) (held >= 0 ? 0x55 : 0x01), d[25], d[26] });
			break;
		case 0x86:
			if (held >= 0) {
				seen[held] = now;
				send(d, to, 1, new byte[] { 2, (byte) 0x86 });
			}
			break;
		default:
			break;
		}
	}

	// Protocol 2: [len, 0x88, room, command, data..., checksum]; command at byte 26, data from 27
	private void control(byte[] d, SocketAddress to) {
		int cmd = d[26] & 0xff;
		if (refuse) {
			send(d, to, 2, new byte[] { 0x26 });
		} else {
			int r = (d[25] & 0xff) % rooms.length;
			boolean sh616 = new String(d, 0, 16, ASCII).equals("BSPH SH-616     ");
			switch (cmd) {
			case 0x81: // online: the room's state, station lists, AUX names and types, security
				ctrl(d, to, r, 0x8C, 0, 0, 0, 0, source[r], volume[r], treble[r], bass[r]);
				for (int b = 0; b < 2; b++) {
					for (int i = 0; i < 30; i += 5) {
						int[] f = stations[b];
						ctrl(d, to, r, 0x43, b, i + 1, f[i] >> 8, f[i], f[i + 1] >> 8, f[i + 1],
								f[i + 2] >> 8, f[i + 2], f[i + 3] >> 8, f[i + 3], f[i + 4] >> 8, f[i + 4]);
					}
				}
				radio(d, to, r);
				for (int i = 0; i < 3; i++) {
					ctrl(d, to, r, 0x48, join(new byte[] { (byte) (5 + i), 0x55 }, utf16z(AUX_NAMES[i])));
				}
				ctrl(d, to, r, 0x41, 0, 0, AUX_TYPES[0], AUX_TYPES[1], AUX_TYPES[2], security);
				status(d, to, r, source[r] & 0x7f, sh616);
				break;
			case 0x88: // source, bit 7 = mute
				source[r] = d[28] & 0xff;
				ctrl(d, to, r, 0x88, d[27], source[r]);
				status(d, to, r, source[r] & 0x7f, sh616);
				break;
			case 0x8D: // close: source off
				source[r] = 0;
				ctrl(d, to, r, 0x88, r, 0);
				break;
			case 0x89:
				volume[r] = d[28];
				ctrl(d, to, r, 0x89, d[27], volume[r]);
				break;
			case 0x8A:
				treble[r] = d[28];
				ctrl(d, to, r, 0x8A, d[27], treble[r]);
				break;
			case 0x8B:
				bass[r] = d[28];
				ctrl(d, to, r, 0x8B, d[27], bass[r]);
				break;
			case 0x85: // simulated key [source, key]
				key(d, to, r, d[27], d[28], sh616);
				break;
			case 0x86: // station by number [source, band << 4 | 0x0F, number]
			case 0x87: // station by frequency [source, band << 4 | 0x0F, frequency]
				band = (d[28] >> 4) & 1;
				int n = (d[29] & 0xff) << 8 | (d[30] & 0xff);
				if (cmd == 0x87) {
					frequency = n;
					for (int i = 0; i < 30; i++) {
						if (stations[band][i] == n) {
							station = i + 1;
						}
					}
				} else if (n >= 1 && n <= 30) {
					station = n;
					frequency = stations[band][n - 1];
				}
				radio(d, to, r);
				break;
			case 0x84: // security [disarm bits, arm bits, 0, 0, 0]
				security = (security & ~d[27] | d[28]) & 0x18;
				ctrl(d, to, r, 0x41, 0, 0, AUX_TYPES[0], AUX_TYPES[1], AUX_TYPES[2], security);
				break;
			case 0x9C: // host name [reserve, 54 bytes UTF-16BE, 0, 0]
				hostName = text(d, 28, 54);
				hostData(d, to);
				break;
			case 0x9D: // room name [room, 0, 56 bytes UTF-16BE]
				rooms[d[27] % rooms.length] = text(d, 29, 56);
				hostData(d, to);
				break;
			default:
				break;
			}
		}
	}

	// Keys: player 0 previous, 1 next, 2 play mode, 3 play/pause, 4 stop, 5 play;
	// radio 0 previous, 1 next, 3 FM/AM; other sources only get the ok result
	private void key(byte[] d, SocketAddress to, int r, int s, int k, boolean sh616) {
		if (s == 2 || s == 9 && !sh616) {
			if (k == 0 || k == 1) {
				song = (song - 1 + (k == 0 ? SONGS.length - 1 : 1)) % SONGS.length + 1;
				played = 0;
				playStart = System.currentTimeMillis();
				state = 1;
			} else if (k == 2) {
				mode = s == 2 ? (mode + 1) % (sh616 ? 4 : 5) : (mode + 4) % 5;
			} else if (k >= 3 && k <= 5) {
				played = k == 4 ? 0 : elapsed();
				playStart = System.currentTimeMillis();
				state = k == 4 ? 3 : k == 5 || state != 1 ? 1 : 2;
			}
			status(d, to, r, s, sh616);
		} else if (s == 4) {
			if (k == 3) {
				band ^= 1;
			} else if (k == 0 || k == 1) {
				station = (station - 1 + (k == 0 ? 29 : 1)) % 30 + 1;
			}
			frequency = stations[band][station - 1];
			radio(d, to, r);
		} else if (s == 9 || s == 10) {
			status(d, to, r, s, sh616);
		} else {
			send(d, to, 2, new byte[] { (byte) 0xFD });
		}
	}

	// The play state of a source: 0x45 (+ 0x46 lyrics) for the player, 0x45 for BT, 0x44 for radio
	private void status(byte[] d, SocketAddress to, int r, int s, boolean sh616) {
		if (s == 2 || s == 9 && !sh616) {
			int t = elapsed();
			byte[] head = { (byte) s, (byte) (t / 60 % 100), (byte) (t % 60), (byte) state, (byte) mode, 0,
					(byte) song, 0, (byte) SONGS.length, 0x55 };
			ctrl(d, to, r, 0x45, join(head, utf16z(SONGS[song - 1])));
			ctrl(d, to, r, 0x46, join(new byte[] { (byte) s, 0x55 }, utf16z("Lyrics of " + SONGS[song - 1])));
		} else if (s == 9 || s == 10) {
			ctrl(d, to, r, 0x45, s, 0, 0, 2); // BT state 2: playing
		} else if (s == 4) {
			radio(d, to, r);
		}
	}

	private void radio(byte[] d, SocketAddress to, int r) {
		ctrl(d, to, r, 0x44, band, station, frequency >> 8, frequency, 1); // bit 0: stereo
	}

	private int elapsed() {
		return played + (state == 1 ? (int) ((System.currentTimeMillis() - playStart) / 1000) : 0);
	}

	// Protocol 3: [len, 0x55, 0], 20 + 20 bytes versions, start room, reserve, 55 bytes host
	// name, 2 bytes, then each room 56 bytes + 1 separator; all zero padded
	private void hostData(byte[] d, SocketAddress to) {
		byte[] u = new byte[102 + 57 * rooms.length];
		u[0] = (byte) u.length;
		u[1] = 0x55;
		put(u, 3, "CIM-HOST SW 1.00".getBytes(ASCII), 20);
		put(u, 23, "CIM-HOST HW 1.0".getBytes(ASCII), 20);
		put(u, 45, hostName.getBytes(UTF16), 55);
		for (int i = 0; i < rooms.length; i++) {
			put(u, 102 + 57 * i, rooms[i].getBytes(UTF16), 56);
		}
		send(d, to, 3, u);
	}

	private static void put(byte[] u, int at, byte[] b, int max) {
		System.arraycopy(b, 0, u, at, Math.min(b.length, max));
	}

	private void ctrl(byte[] d, SocketAddress to, int room, int cmd, int... data) {
		byte[] b = new byte[data.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) data[i];
		}
		ctrl(d, to, room, cmd, b);
	}

	private void ctrl(byte[] d, SocketAddress to, int room, int cmd, byte[] data) {
		byte[] u = new byte[5 + data.length];
		u[0] = (byte) u.length;
		u[1] = (byte) 0x88;
		u[2] = (byte) room;
		u[3] = (byte) cmd;
		System.arraycopy(data, 0, u, 4, data.length);
		u[u.length - 1] = sum(u);
		send(d, to, 2, u);
	}

	// Header from the request (system id and sub number), our package number, direction 1
	private void send(byte[] d, SocketAddress to, int protocol, byte[] user) {
		byte[] p = new byte[24 + user.length];
		System.arraycopy(d, 0, p, 0, 18);
		p[19] = (byte) packageNumber++;
		p[20] = 1;
		p[21] = 0x55;
		p[22] = (byte) protocol;
		System.arraycopy(user, 0, p, 23, user.length);
		p[p.length - 1] = sum(p);
		out.add(new DatagramPacket(p, p.length, to));
	}

	private static byte sum(byte[] b) {
		int s = 0;
		for (byte x : b) {
			s += x & 0xff;
		}
		return (byte) s;
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	// UTF-16BE text with its 0x0000 terminator
	private static byte[] utf16z(String s) {
		return join(s.getBytes(UTF16), new byte[2]);
	}

	// UTF-16BE text of at most len bytes, up to a 0x0000 unit, before the two checksums
	private static String text(byte[] d, int from, int len) {
		int max = Math.min(from + len, d.length - 2);
		int end = from;
		while (end + 1 < max && (d[end] != 0 || d[end + 1] != 0)) {
			end += 2;
		}
		return new String(d, from, end - from, UTF16);
	}
}
