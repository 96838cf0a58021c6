package com.zalderen.cim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.ui.ConnectFailActivity_;
import com.zalderen.cim.ui.MainActivity_;
import com.zalderen.cim.ui.SplashActivity_;
import com.zalderen.cim.ui.TestActivity_;

import cimhost.CimHost;

import java.util.ArrayList;

import org.junit.Test;

public class PromptTest extends AppCase {
	@Test
	public void offlinePromptReconnectsWhenTheHostIsBack() throws Exception {
		MainActivity_ main = music();
		Dialog d = offline();
		host = CimHost.start(false);
		assertTrue(d.findViewById(R.id.EditBtn2).performClick());
		until("online again", () -> host.lastCommand == 0x81 && !d.isShowing());
		// The music screen's tick starts again and must find the app online (the offline
		// counter reset by the new connection), not prompt again
		app.run(1500);
		assertTrue(Constants.CONNECT_STATE);
		assertEquals(null, AppRunner.dialog());
		assertTrue(main == app.top());
	}

	@Test
	public void offlinePromptOpensTheFailureScreenWhenTheHostIsGone() {
		connect();
		Dialog d = offline(); // from the function menu's tick
		assertTrue(d.findViewById(R.id.EditBtn2).performClick());
		untilTop(ConnectFailActivity_.class);
		assertFalse(d.isShowing());
		assertFalse(Constants.CONNECT_STATE);
	}

	/**
	 * The host stops answering; instead of 20 s of silence the app's own offline counter is set
	 * near its limit, and the app's one-second counter and the screen's tick do the rest.
	 */
	private Dialog offline() {
		host.stop();
		Constants.OFFLINE_COUNT = 19;
		until("offline prompt", () -> AppRunner.dialog() != null);
		assertFalse(Constants.CONNECT_STATE);
		assertTrue(Constants.PROBOX_SHOW);
		return shows(R.string.off_line_cnnt_again);
	}

	private Dialog shows(int text) {
		Dialog d = AppRunner.dialog();
		assertNotNull(d);
		assertTrue(AppRunner.texts(d.getWindow().getDecorView(), new ArrayList<String>())
				.contains(d.getContext().getString(text)));
		return d;
	}

	@Test
	public void refusalOfControlShowsItsPrompt() throws Exception {
		host.stop();
		host = CimHost.start(true);
		// The connection is allowed, the first control frame (online) is refused
		connect();
		until("refusal prompt", () -> AppRunner.dialog() != null);
		assertEquals(0x81, host.lastCommand);
		assertTrue(Constants.NOT_ALLOW_CONNECTED);
		Dialog d = shows(R.string.refused_by_host);
		assertTrue(d.findViewById(R.id.EditBtn2).performClick());
		until("prompt closed", () -> !d.isShowing());
	}

	@Test
	public void debugScreenSendsItsCommandsAndShowsTheStatus() {
		app.launch(SplashActivity_.class).findViewById(R.id.debug).performClick();
		TestActivity_ t = untilTop(TestActivity_.class);
		TextView status = (TextView) t.findViewById(R.id.sinfo);
		TextView song = (TextView) t.findViewById(R.id.ninfo);
		// Refreshed every 3 s from the host's answers to the connection's online
		until("status shown", () -> status.getText().toString().equals("音量: 15  音源:2  播放状态: Play")
				&& song.getText().toString().equals("Morning Light"));

		int[][] cases = { { R.id.searchhost, 0x8A, 0, 3 }, { R.id.requestconnect, 0x8B, 0, 0 },
				{ R.id.changeSource, 0x88, 0, 9 }, { R.id.changeMp3, 0x88, 0, 2 }, { R.id.valoumnAdd, 0x89, 0, 16 },
				{ R.id.stopRefresh, 0x89, 0, 15 }, { R.id.startRefresh, 0x88, 0, 2 } };
		for (int[] c : cases) {
			host.lastCommand = -1;
			click(t, c[0]);
			until("sends " + Integer.toHexString(c[1]), () -> host.lastCommand == c[1]);
			assertArrayEquals(new byte[] { (byte) c[2], (byte) c[3] }, host.lastData);
		}
		assertEquals(3, host.treble[0]);
		assertEquals(0, host.bass[0]);
		assertEquals(15, host.volume[0]);
		// Once left, the screen is no longer refreshed
		host.stop();
		t.finish();
		app.run(100);
		Constants.VOLUME = 3;
		app.run(3500);
		assertTrue(status.getText().toString().startsWith("音量: 15 "));
	}
}
