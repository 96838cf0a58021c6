/*
 * Drives connecting from the splash screen and from the connection failure screen through the
 * connect dialog's host and room spinners. Each test checks which screen ends on top, the
 * connected room in Constants and the host the app saves as JSON under the preference key
 * hostInfo504. Other tests feed hosts straight into UdpBussineService's host list merge, or send
 * connectivity broadcasts. The tests share the app runner and host fields from AppCase.
 * failureScreen stops that host before launching and starts a new one after, so the dialog tests
 * open the dialog with a host running again.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.ui.ConnectFailActivity_;
import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.SplashActivity_;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.HostInfo;

import cimhost.CimHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends AppCase {
	/**
	 * The Robolectric application, used to send broadcasts and to read the saved host through
	 * PreferencesUtils.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void splashDialogConnectsToTheChosenRoomAndSavesIt() {
		SplashActivity_ splash = app.launch(SplashActivity_.class);
		click(splash, R.id.connect_config);
		// Index 2 is the third room, so the spinner shows "Room 3" and the connected room becomes
		// 2.
		Spinner room = chooseRoom(2);
		assertEquals("Room 3", room.getSelectedItem());
		// Set before OK so the state the app reads for room index 2 carries volume 27, which then
		// shows up in Constants.VOLUME.
		host.volume[2] = 27;
		assertTrue(AppRunner.dialog().findViewById(R.id.ConnectConfigBtn_OK).performClick());
		untilTop(FunctionActivity_.class);
		assertNull(AppRunner.dialog());
		assertEquals(2, Constants.CONNECTED_ROOM);
		until("room 3's state", () -> Constants.VOLUME == 27);
		assertEquals(2, saved().getStartRoom());
		assertEquals("CIM Host", saved().getHostName());
	}

	@Test
	public void splashDialogCancelGoesBackToTheAutoConnect() {
		SplashActivity_ splash = app.launch(SplashActivity_.class);
		click(splash, R.id.connect_config);
		Dialog dialog = AppRunner.dialog();
		app.run(4000);
		// The dialog holds the splash: no forward while it is open
		assertSame(splash, app.top());
		assertTrue(dialog.findViewById(R.id.ConnectConfigBtn_Cancel).performClick());
		assertNull(AppRunner.dialog());
		untilTop(FunctionActivity_.class);
	}

	@Test
	public void failureScreenDialogCancelStaysAndOkConnects() throws Exception {
		ConnectFailActivity_ fail = failureScreen();
		click(fail, R.id.showConfigWin);
		assertTrue(AppRunner.dialog().findViewById(R.id.ConnectConfigBtn_Cancel).performClick());
		assertNull(AppRunner.dialog());
		// Cancel keeps the failure screen: 1.5 s later it is still on top.
		app.run(1500);
		assertSame(fail, app.top());
		click(fail, R.id.showConfigWin);
		chooseRoom(1);
		assertTrue(AppRunner.dialog().findViewById(R.id.ConnectConfigBtn_OK).performClick());
		untilTop(FunctionActivity_.class);
		// Connecting from the failure screen finishes it rather than leaving it under the new
		// screen.
		assertTrue(fail.isFinishing());
		assertEquals(1, Constants.CONNECTED_ROOM);
		assertEquals(1, saved().getStartRoom());
	}

	@Test
	public void failureScreenDialogFollowsEachHostFound() throws Exception {
		click(failureScreen(), R.id.showConfigWin);
		Spinner hosts = (Spinner) AppRunner.dialog().findViewById(R.id.SpinnerHost);
		// The running host is found by the search first; the next hosts are fed straight into the
		// list the dialog shows.
		until("the host listed", () -> hosts.getCount() == 1);
		UdpBussineService service = UdpBussineService.getInstance();
		service.hostIndexOfHostList(Constants.SEARCH_HOSTLIST, host("B", "10.0.0.2"));
		until("a second host", () -> hosts.getCount() == 2);
		// Same address as B with a new name: the list keeps two entries and the second now reads
		// B2.
		service.hostIndexOfHostList(Constants.SEARCH_HOSTLIST, host("B2", "10.0.0.2"));
		until("the second host renamed", () -> "B2".equals(hosts.getItemAtPosition(1)));
	}

	@Test
	public void networkChangeNoticeOnlyWhileNotConnected() {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		context.sendBroadcast(change);
		// Idling the main looper delivers the broadcast before the toast count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		connect();
		int shown = ShadowToast.shownToastCount();
		context.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void hostBroadcastWhileConnectedUpdatesTheSavedHost() {
		connect();
		// An earlier room choice, saved as the music screen saves it
		HostInfo chosen = saved();
		chosen.setStartRoom(3);
		// Writes start room 3 into the saved host before the search, so the search result must
		// keep that choice.
		PreferencesUtils.putString(context, "hostInfo504", JSONUtils.hostInfoToJson(chosen));
		host.hostName = "Hall";
		host.rooms[1] = "Kitchen";
		// Starts a search; the host's answer carries the new host name and room name.
		UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_SEARCH_HOST);
		until("the new name", () -> "Hall".equals(Constants.CONNECT_HOST.getHostName())
				&& Constants.CONNECTED_ROOM == 3);
		assertEquals("Kitchen", Constants.CONNECT_HOST.getRooms()[1]);
		assertEquals("Hall", saved().getHostName());
		assertEquals(3, saved().getStartRoom());
		// Still one entry: the renamed host merges with itself by address.
		assertEquals(1, Constants.SEARCH_HOSTLIST.size());
	}

	@Test
	public void hostListMergesByAddress() {
		// The search screens start each search with a new list
		List<HostInfo> list = Constants.SEARCH_HOSTLIST = new ArrayList<>();
		UdpBussineService service = UdpBussineService.getInstance();
		HostInfo a = host("A", "10.0.0.1");
		service.hostIndexOfHostList(list, a);
		service.hostIndexOfHostList(list, host("A", "10.0.0.1"));
		assertEquals(1, list.size());
		// A repeat with the same name and address leaves the first object in place.
		assertSame(a, list.get(0));
		service.hostIndexOfHostList(list, host("B", "10.0.0.2"));
		service.hostIndexOfHostList(list, host("C", "10.0.0.3"));
		HostInfo renamed = host("B2", "10.0.0.2");
		service.hostIndexOfHostList(list, renamed);
		assertEquals(3, list.size());
		// A new name at a known address replaces that entry in its own slot, keeping C after it.
		assertSame(renamed, list.get(1));
		assertEquals("C", list.get(2).getHostName());
	}

	/** The failure screen of a start with no host, then the host back. */
	private ConnectFailActivity_ failureScreen() throws Exception {
		// Stopping the host first makes the splash's start fail and open the failure screen.
		host.stop();
		app.launch(SplashActivity_.class);
		ConnectFailActivity_ fail = untilTop(ConnectFailActivity_.class);
		// A new host is started and stored in the shared field, so the test's later reads of host
		// go to the running one.
		host = CimHost.start(false);
		return fail;
	}

	private static HostInfo host(String name, String ip) {
		return new HostInfo(name, ip, "SW", "HW", 0, new String[] { "R1", "R2" });
	}

	private HostInfo saved() {
		// Reads back the host the app saved as JSON under hostInfo504.
		return JSONUtils.hostInfoFromJson(PreferencesUtils.getString(context, "hostInfo504"));
	}

	/** Waits until the dialog lists the host and its rooms, then picks a room. */
	private Spinner chooseRoom(int index) {
		Dialog dialog = AppRunner.dialog();
		Spinner hosts = (Spinner) dialog.findViewById(R.id.SpinnerHost);
		Spinner rooms = (Spinner) dialog.findViewById(R.id.SpinnerRoom);
		until("the host listed", () -> hosts.getCount() == 1 && rooms.getCount() == 4);
		assertEquals("CIM Host", hosts.getSelectedItem());
		assertEquals("Room 1", rooms.getItemAtPosition(0));
		app.run(1500);
		rooms.setSelection(index);
		app.run(500);
		return rooms;
	}
}
