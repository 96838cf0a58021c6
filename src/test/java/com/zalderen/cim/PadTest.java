/*
 * Presses the keys and grid cells of the SAT, TV, AUX, DVD and BT pages that the music screen's
 * source grid opens, and checks that each press reaches the host as command 0x85 with the expected
 * [source, key] bytes. Each test opens a page with open, which taps a slot and waits for the page
 * through RadioTest.open. Then key clears the host's last command, runs the press and compares
 * what arrived. aboveBar checks that every listed key, or the last cell of each listed grid, ends
 * above the bottom panel. The last two tests follow the BT status icon through host-sent states
 * and check the turn-off slot.
 */
package com.zalderen.cim;

import static com.zalderen.cim.RadioTest.hostSends;
import static com.zalderen.cim.RadioTest.icon;
import static com.zalderen.cim.RadioTest.shown;
import static com.zalderen.cim.RadioTest.slot;
import static com.zalderen.cim.RadioTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.fragment.AuxFragment_;
import com.zalderen.cim.fragment.BtFragment_;
import com.zalderen.cim.fragment.DvdMixFragment_;
import com.zalderen.cim.fragment.SATFragment_;
import com.zalderen.cim.fragment.TurnOffFragment_;
import com.zalderen.cim.fragment.TvFragment_;
import com.zalderen.cim.ui.MainActivity_;

import org.junit.Test;

public class PadTest extends AppCase {
	@Test
	public void satPadSendsItsKeysOnBothPages() {
		MainActivity_ main = music();
		View sat = open(main, 4, SATFragment_.class);
		// Opening slot 4 leaves the host on source 5, and every SAT key below carries 5 as its
		// source byte.
		assertEquals(5, host.source[0]);
		// Grid cell 13 sends key 14.
		key(() -> item(sat, R.id.tv_gv, 13), 5, 14);
		((ViewPager) sat.findViewById(R.id.myviewpager)).setCurrentItem(1);
		// After the swipe to page two, the page indicator iv_b shows the pressed dot.
		assertEquals(R.mipmap.ic_sta_dot_pressed, icon(sat.findViewById(R.id.iv_b)));
		// The nine keys of page two send consecutive codes in this order: i = 0 (sat_a) gives 16,
		// and i = 8 (sat_down) gives 24.
		int[] ids = { R.id.sat_a, R.id.sat_b, R.id.sat_c, R.id.sat_d, R.id.sat_up, R.id.sat_left, R.id.sat_enter,
				R.id.sat_right, R.id.sat_down };
		for (int i = 0; i < ids.length; i++) {
			// The key is copied to a local so the lambda can capture it, because the loop counter
			// i is not effectively final.
			View v = sat.findViewById(ids[i]);
			key(() -> v.performClick(), 5, 16 + i);
		}
		// The first cell of sat_gv goes on from sat_down's 24 with key 25.
		key(() -> item(sat, R.id.sat_gv, 0), 5, 25);
		aboveBar(main, sat, R.id.tv_gv, R.id.sat_gv, R.id.sat_c, R.id.sat_d, R.id.sat_left, R.id.sat_right, R.id.sat_down);
	}

	@Test
	public void tvAndAuxPadsSendTheirKeyCodes() {
		MainActivity_ main = music();
		View tv = open(main, 5, TvFragment_.class);
		assertEquals(6, host.source[0]);
		// TV keys go to source 5 and AUX keys to 6 whatever the slot, as those pages are written
		key(() -> item(tv, R.id.tv_gv, 13), 5, 14);
		aboveBar(main, tv, R.id.tv_gv);
		View aux = open(main, 6, AuxFragment_.class);
		assertEquals(7, host.source[0]);
		// AUX cell 8 sends key 0, so AUX cells do not share the TV grid's numbering, where cell 13
		// sends 14.
		key(() -> item(aux, R.id.gv, 8), 6, 0);
		aboveBar(main, aux, R.id.gv);
	}

	@Test
	public void padsOf616FollowTheAuxTypesAndItsBtSlot() {
		// After as616, slot 4 opens the DVD page rather than the SAT page.
		as616();
		MainActivity_ main = music();
		// The host's AUX types: AUX1 DVD, AUX2 AUX, AUX3 SAT
		View dvd = open(main, 4, DvdMixFragment_.class);
		key(() -> item(dvd, R.id.tv_gv, 8), 5, 0);
		((ViewPager) dvd.findViewById(R.id.myviewpager)).setCurrentItem(1);
		// The five arrow keys send 16 to 20, and dvd_gv cell 0 goes on with 21.
		int[] ids = { R.id.dvd_up, R.id.dvd_left, R.id.dvd_enter, R.id.dvd_right, R.id.dvd_down };
		for (int i = 0; i < ids.length; i++) {
			View v = dvd.findViewById(ids[i]);
			key(() -> v.performClick(), 5, 16 + i);
		}
		key(() -> item(dvd, R.id.dvd_gv, 0), 5, 21);
		aboveBar(main, dvd, R.id.tv_gv, R.id.dvd_gv, R.id.dvd_left, R.id.dvd_right, R.id.dvd_down);
		View aux = open(main, 5, AuxFragment_.class);
		// AUX cell 15 sends key 25 on source 6.
		key(() -> item(aux, R.id.gv, 15), 6, 25);
		View sat = open(main, 6, SATFragment_.class);
		// Here the SAT page sits on slot 6 and its keys carry source 7, while on slot 4 in the
		// first test they carried 5.
		key(() -> sat.findViewById(R.id.sat_a).performClick(), 7, 16);
		View bt = open(main, 2, BtFragment_.class);
		assertEquals(9, host.source[0]);
		until("BT playing", () -> icon(bt.findViewById(R.id.iv_bt_status)) == R.mipmap.ic_bt_paly);
		aboveBar(main, bt, R.id.iv_bt_status);
	}

	@Test
	public void btIconFollowsEachHostState() throws Exception {
		MainActivity_ main = music();
		View bt = open(main, 3, BtFragment_.class);
		assertEquals(10, host.source[0]);
		View state = bt.findViewById(R.id.iv_bt_status);
		until("playing", () -> icon(state) == R.mipmap.ic_bt_paly && "Playing".equals(text(main, R.id.play_status)));
		// Icons are indexed by the state byte: 1 connected, 3 disconnected, 4 closed. States 0 and
		// 2 hold 0, for no icon.
		int[] icons = { 0, R.mipmap.ic_bt_connect, 0, R.mipmap.ic_bt_discon, R.mipmap.ic_bt_close };
		// Each state in this order changes the icon from the one before. The loop ends on 3, whose
		// icon the last assertion expects to survive states 0 and 7.
		for (int s : new int[] { 4, 1, 3 }) {
			// This is control frame 0x45 with data [0x0a, 0, 0, s], so the state is the last data
			// byte.
			hostSends(0x45, 0x0a, 0, 0, s);
			until("state " + s, () -> icon(state) == icons[s]);
		}
		// Scanning has no icon, and an unknown state keeps the last one
		hostSends(0x45, 0x0a, 0, 0, 0);
		hostSends(0x45, 0x0a, 0, 0, 7);
		until("scanning", () -> "Scanning".equals(text(main, R.id.play_status)));
		// The extra 500 ms gives the frame with state 7 time to be handled before the icon is
		// checked.
		app.run(500);
		assertEquals("Scanning", Constants.BT_SOURCE_STATUS.getPLAY_STATE());
		assertEquals(R.mipmap.ic_bt_discon, icon(state));
	}

	@Test
	public void turnOffClosesTheRoomAndStaysOff() {
		as616();
		MainActivity_ main = music();
		// Slot 7 sends 0x8D with the single data byte 0.
		RadioTest.sends(this, 0x8D, () -> slot(main, 7), 0);
		until("off page", () -> shown(main) instanceof TurnOffFragment_ && host.source[0] == 0
				&& Constants.AUDIO_SOURCE == 0);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottomLayout).getVisibility());
		// Mute needs a playing source: nothing is sent, and the off page stays
		host.lastCommand = -1;
		slot(main, 3);
		app.run(2000);
		assertEquals(-1, host.lastCommand);
		assertEquals(TurnOffFragment_.class, shown(main).getClass());
	}

	View open(MainActivity_ main, int slot, Class<? extends Fragment> page) {
		return RadioTest.open(this, main, slot, page);
	}

	/**
	 * Clicks cell pos, passing pos as both position and row id. getChildAt counts only laid-out
	 * children, so the cell matches the position only while the grid shows all its cells from the
	 * first.
	 */
	static void item(View page, int grid, int pos) {
		AdapterView<?> g = (AdapterView<?>) page.findViewById(grid);
		g.performItemClick(g.getChildAt(pos), pos, pos);
	}

	/** Each key, and every cell of each grid, lies wholly above the bottom panel's top. */
	static void aboveBar(MainActivity_ main, View page, int... keys) {
		// bar and key receive the [x, y] window position of a view's top-left corner.
		int[] bar = new int[2];
		int[] key = new int[2];
		main.findViewById(R.id.bottomLayout).getLocationInWindow(bar);
		for (int id : keys) {
			View v = page.findViewById(id);
			if (v instanceof AdapterView) {
				AdapterView<?> grid = (AdapterView<?>) v;
				// Every cell must be laid out, so that the last child is the grid's last cell and
				// stands for the whole grid.
				assertEquals("cells shown", grid.getCount(), grid.getChildCount());
				v = grid.getChildAt(grid.getChildCount() - 1);
			}
			v.getLocationInWindow(key);
			// The view's bottom is its top y plus its height. For example, a key at y 500 with
			// height 80 ends at 580 and passes only if the panel's top is at 580 or lower.
			assertTrue(main.getResources().getResourceEntryName(id) + " above the panel", key[1] + v.getHeight() <= bar[1]);
		}
	}

	/** A key: the host gets 0x85 with [source, key]. */
	void key(Runnable press, int source, int key) {
		RadioTest.sends(this, 0x85, press, source, key);
	}
}
