package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.CimProtocol;
import com.zalderen.cim.ui.ConnectFailActivity_;
import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.ReconnectActivity_;
import com.zalderen.cim.ui.SplashActivity_;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.HostInfo;

import cimhost.CimHost;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppCase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunConnectsToTheFirstHostFoundAndSavesIt() {
		// Before any connect nothing is saved: the stored value and an empty string both parse to
		// no host.
		assertTrue(PreferencesUtils.getBoolean(context, "isFirstRun504", true));
		assertNull(JSONUtils.hostInfoFromJson(PreferencesUtils.getString(context, "hostInfo504")));
		assertNull(JSONUtils.hostInfoFromJson(""));
		connect();
		assertTrue(Constants.CONNECT_STATE);
		assertEquals("127.0.0.1", Constants.CONNECT_HOST.getIpAddress());
		assertEquals("CIM Host", Constants.CONNECT_HOST.getHostName());
		assertFalse(PreferencesUtils.getBoolean(context, "isFirstRun504", true));
		HostInfo saved = JSONUtils.hostInfoFromJson(PreferencesUtils.getString(context, "hostInfo504"));
		assertEquals("127.0.0.1", saved.getIpAddress());
		assertEquals("Room 4", saved.getRooms()[3]);
		assertEquals(0, saved.getStartRoom());
	}

	@Test
	public void laterRunConnectsToTheSavedHostAndRoom() {
		PreferencesUtils.putBoolean(context, "isFirstRun504", false);
		// The saved host has start room 2, so the app should connect to that room without
		// searching for a choice.
		PreferencesUtils.putString(context, "hostInfo504", JSONUtils.hostInfoToJson(
				new HostInfo("CIM Host", "127.0.0.1", "", "", 2, new String[] { "A", "B", "C", "D" })));
		// Set before connecting so the state sent in answer to the online request carries it.
		host.volume[2] = 27;
		connect();
		assertEquals(2, Constants.CONNECTED_ROOM);
		// The online request asked for room 2: the host answered with that room's volume
		until("room 2's state", () -> Constants.VOLUME == 27);
	}

	@Test
	public void noHostShowsNotFoundAndReconnectFindsItLater() throws Exception {
		host.stop();
		app.launch(SplashActivity_.class);
		ConnectFailActivity_ fail = untilTop(ConnectFailActivity_.class);
		untilCause(fail, R.string.Not_found_host);
		// Still no host: the reconnect screen searches, then shows the failure screen again
		click(fail, R.id.research);
		untilTop(ReconnectActivity_.class);
		ConnectFailActivity_ again = untilTop(ConnectFailActivity_.class);
		// Reconnect opens a new failure screen instead of returning to the old one.
		assertTrue(again != fail);
		host = CimHost.start(false);
		click(again, R.id.research);
		untilTop(ReconnectActivity_.class);
		untilTop(FunctionActivity_.class);
		assertTrue(Constants.CONNECT_STATE);
	}

	@Test
	public void fullHostShowsTheLimitAndDoubleBackLeaves() throws Exception {
		// Four other phones hold the host's four connect points
		DatagramSocket[] phones = new DatagramSocket[4];
		for (int i = 0; i < 4; i++) {
			phones[i] = new DatagramSocket();
			byte[] b = CimProtocol.connectHost(i);
			phones[i].send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 11111));
		}
		try {
			app.launch(SplashActivity_.class);
			ConnectFailActivity_ fail = untilTop(ConnectFailActivity_.class);
			untilCause(fail, R.string.Host_connection_upto_limited);
			assertEquals(-1, Constants.AVAILABLE_CONNECT_POINT);
			assertFalse(Constants.CONNECT_STATE);
		} finally {
			for (DatagramSocket s : phones) {
				s.close();
			}
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		Activity fail = app.top();
		// The first Back is taken and shows one toast, and the screen stays open.
		assertTrue(fail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(fail.isFinishing());
		try {
			fail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("second Back within 2 s exits");
		} catch (Exit e) {
			// By the time Exit reaches here, every activity still tracked must be finishing.
			for (int i = 0; i < app.live.size(); i++) {
				assertTrue(app.live.get(i).get().isFinishing());
			}
		}
	}

	@Test
	public void backOnTheSplashStopsItsForward() {
		SplashActivity_ splash = app.launch(SplashActivity_.class);
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// Runs past the splash's delayed forward; after Back it must open no screen.
		app.run(4000);
		assertNull(app.top());
	}

	@Test
	public void companyLinkOpensTheBrowser() {
		click(app.launch(SplashActivity_.class), R.id.companyUrl);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.vendor.example"), view.getData());
	}

	/**
	 * Polls because the cause text can be set after the failure screen is already on top.
	 */
	private void untilCause(ConnectFailActivity_ fail, int cause) {
		TextView text = (TextView) fail.findViewById(R.id.failCaused);
		String want = fail.getString(cause);
		until("shows " + want, () -> want.equals(text.getText().toString()));
	}
}
