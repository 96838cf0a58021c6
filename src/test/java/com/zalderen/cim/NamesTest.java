/*
 * Covers the host info screen and the room name screen: the rows shown for the connected host,
 * renaming the host or a room through the edit dialog, the checks that refuse blank and over-long
 * names, and opening host info with no host. Renames are checked at the host, through its last
 * command and stored name, and on screen both before and after the host's new data arrives. The
 * list helpers click rows by adapter position and read row texts back.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.ModifyHostActivity_;
import com.zalderen.cim.ui.ModifyPartitionActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NamesTest extends AppCase {
	// 26 characters: 52 bytes in UTF-16 (54 with Java's byte order mark), the most the dialogs take
	private static final String NAME26 = "Wohnzimmer Küche 客厅 Øst 12";

	@Test
	public void hostInfoShowsTheHostAndRenamesIt() {
		FunctionActivity_ fn = connect();
		assertEquals(View.GONE, fn.findViewById(R.id.security).getVisibility()); // 504: no security
		ModifyHostActivity_ about = about(fn);
		// Seven rows, the right-hand texts in order; the host name is row 1 and the room entry row
		// 6.
		assertEquals(Arrays.asList("V1.0", "CIM Host", "MRS 1160", "127.0.0.1", "CIM-HOST SW 1.00",
				"CIM-HOST HW 1.0", "Room 1"), hostRows(about));

		Dialog d = edit(about, R.id.listview_modifyhost, 1);
		assertEquals("CIM Host", input(d).getText().toString());
		ok(d, NAME26);
		// The host must hold the exact 26-character name, so nothing was cut on the way.
		until("host renamed", () -> NAME26.equals(host.hostName) && host.lastCommand == 0x9C);
		// The row shows the new name at once, before the host's data comes back.
		assertEquals(NAME26, hostRows(about).get(1));
		// The host answers with its new data; once the row's lock ends it shows the host's name
		until("new host data", () -> NAME26.equals(Constants.CONNECT_HOST.getHostName()));
		app.run(2500);
		assertEquals(NAME26, hostRows(about).get(1));
	}

	@Test
	public void roomNamesRenameTheRoomClicked() {
		ModifyHostActivity_ about = about(connect());
		click(about, R.id.listview_modifyhost, 6);
		ModifyPartitionActivity_ rooms = untilTop(ModifyPartitionActivity_.class);
		until("rooms listed", () -> rows(rooms, R.id.listview_partition).size() == 4);

		ok(edit(rooms, R.id.listview_partition, 2), NAME26);
		until("room 3 renamed", () -> NAME26.equals(host.rooms[2]) && host.lastCommand == 0x9D);
		// The first data byte is the room index, 2 for the third room.
		assertEquals(2, host.lastData[0]);
		assertEquals(Arrays.asList("Room 1", "Room 2", NAME26, "Room 4"), rows(rooms, R.id.listview_partition));
		until("new host data", () -> NAME26.equals(Constants.CONNECT_HOST.getRooms()[2]));
		app.run(2500);
		assertEquals(Arrays.asList("Room 1", "Room 2", NAME26, "Room 4"), rows(rooms, R.id.listview_partition));
	}

	@Test
	public void renameDialogsRefuseEmptyAndLongNames() {
		ModifyHostActivity_ about = about(connect());
		// Cleared so that the later nothing-sent check covers all four refused names.
		host.lastCommand = -1;
		// Host name: blank and 27 characters are refused
		for (String[] c : new String[][] { { "   ", "请输入主机名称" }, { NAME26 + "x", "输入的主机名称太长" } }) {
			ok(edit(about, R.id.listview_modifyhost, 1), c[0]);
			// The expected toasts are the app's Chinese prompts to enter a name and to say the
			// name is too long.
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		click(about, R.id.listview_modifyhost, 6);
		ModifyPartitionActivity_ rooms = untilTop(ModifyPartitionActivity_.class);
		until("rooms listed", () -> rows(rooms, R.id.listview_partition).size() == 4);
		// Room name: measured as typed, so a space after 26 characters makes it too long
		for (String[] c : new String[][] { { " ", "请输入分区名称" }, { NAME26 + " ", "输入的分区名称太长" } }) {
			ok(edit(rooms, R.id.listview_partition, 0), c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// Gives any send time to reach the host before checking that none did.
		app.run(1000);
		assertEquals("nothing sent", -1, host.lastCommand);
		assertEquals("CIM Host", host.hostName);
		assertEquals("Room 1", rows(rooms, R.id.listview_partition).get(0));

		// The host name is trimmed before it is measured and sent
		click(rooms, R.id.back_modifypartition);
		untilTop(ModifyHostActivity_.class);
		// Untrimmed this is 29 characters, two spaces, the name and one space; trimmed it is the
		// 26 that fit.
		ok(edit(about, R.id.listview_modifyhost, 1), "  " + NAME26 + " ");
		until("trimmed name sent", () -> NAME26.equals(host.hostName));
	}

	@Test
	public void hostInfoOpensWithNoHost() {
		ModifyHostActivity_ about = app.launch(ModifyHostActivity_.class);
		app.run(1500);
		// Opened directly, with no connect, the host list is empty.
		assertEquals(0, ((ListView) about.findViewById(R.id.listview_modifyhost)).getCount());
	}

	private ModifyHostActivity_ about(FunctionActivity_ fn) {
		click(fn, R.id.about);
		ModifyHostActivity_ about = untilTop(ModifyHostActivity_.class);
		// Waits for the seven rows to exist as children, since the helpers below read the list's
		// children, not its adapter.
		until("seven rows", () -> ((ListView) about.findViewById(R.id.listview_modifyhost)).getChildCount() == 7);
		return about;
	}

	/** The right-hand texts of the host info rows. */
	private static List<String> hostRows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview_modifyhost);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.RightLabel_Modifyhost)).getText().toString());
		}
		return out;
	}

	private static List<String> rows(Activity a, int list) {
		return AppRunner.texts(a.findViewById(list), new ArrayList<String>());
	}

	private void click(Activity a, int id, int position) {
		// Runs the app briefly first, then turns the adapter position into a child index by
		// subtracting the first visible position, since getChildAt counts only rows on screen.
		app.run(100);
		ListView list = (ListView) a.findViewById(id);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull(row);
		assertTrue(list.performItemClick(row, position, position));
	}

	/** Clicks a row and returns its edit dialog. */
	private Dialog edit(Activity a, int list, int position) {
		click(a, list, position);
		Dialog d = AppRunner.dialog();
		assertNotNull(d);
		// A visible input marks this dialog as the edit kind.
		assertEquals(View.VISIBLE, input(d).getVisibility());
		return d;
	}

	private static TextView input(Dialog d) {
		return (TextView) d.findViewById(R.id.EditInput);
	}

	/** Types the name and presses OK: the dialog closes whatever the checks decide. */
	private void ok(Dialog d, String name) {
		input(d).setText(name);
		assertTrue(d.findViewById(R.id.EditBtn2).performClick());
		app.run(100);
		assertFalse(d.isShowing());
	}
}
