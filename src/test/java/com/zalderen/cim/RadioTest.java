/*
 * Drives the radio page through a running app and the test host: tapping stations, adding,
 * renaming and deleting favourites, keeping them across pages and bands, merging station blocks
 * the host sends, and raising the list over the source grid. The favourites list and the station
 * list swap with ll_back. A station's star adds it through a name dialog, or takes a favourite off
 * with no dialog. The static helpers (open, slot, shown, sends, hostSends, icon, text) are also
 * imported by PadTest. sends clears the host's last command, runs a press and compares the command
 * and data that arrived. hostSends builds a control frame and sends it over UDP to the app's own
 * socket.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.fragment.Mp3Fragment_;
import com.zalderen.cim.fragment.RadioFragment;
import com.zalderen.cim.fragment.RadioFragment_;
import com.zalderen.cim.ui.MainActivity_;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.Radio;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RadioTest extends AppCase {
	/**
	 * These are the star icons of a favourite and of any other station.
	 */
	private static final int YES = R.mipmap.ic_collected_yes, NO = R.mipmap.ic_collected_no;

	@Test
	public void tapTunesAStationAndAFavouriteTunesItAgain() {
		MainActivity_ main = music();
		View radio = open(main, 2, RadioFragment_.class);
		ListView list = (ListView) radio.findViewById(R.id.radiolist);
		// Each row is its station number, a dot and its rate, so position 0 is station 1.
		assertEquals(Arrays.asList("1.87.50MHz", "2.88.20MHz"), rows(list).subList(0, 2));
		// Row 2 is station 3, and tapping it sends 0x86 [4, 0x0F, 0, 3], with the station number
		// last. 0x0F marks FM, and AM sends 0x1F.
		sends(0x86, () -> tap(list, 2), 4, 0x0F, 0, 3);
		until("shows station 3", () -> host.station == 3 && "88.90MHz".equals(text(main, R.id.play_status)));
		star(list, 2).performClick();
		// The star of a station that is not a favourite opens the name dialog, filled with the
		// row's text.
		TextView name = (TextView) AppRunner.dialog().findViewById(R.id.EditInput);
		assertEquals("3.88.90MHz", name.getText().toString());
		name.setText("Jazz");
		AppRunner.dialog().findViewById(R.id.EditBtn2).performClick();
		assertEquals(YES, icon(star(list, 2)));
		// The tuner moves to station 5, so the later favourite tap has to tune back to 3.
		sends(0x86, () -> tap(list, 4), 4, 0x0F, 0, 5);
		radio.findViewById(R.id.ll_back).performClick();
		ListView fav = (ListView) radio.findViewById(R.id.collectlist);
		until("the favourite listed", () -> rows(fav).equals(Arrays.asList("1.Jazz")));
		// A favourite is tuned by its rate rather than its station number: 0x22BA is 8890, that is
		// 88.90MHz.
		sends(0x87, () -> tap(fav, 0), 4, 0x0F, 0x22, 0xBA);
		until("tuned to the favourite", () -> host.station == 3 && "88.90MHz".equals(text(main, R.id.play_status)));
	}

	@Test
	public void favouritesToggleRenameDeleteAndOutliveThePage() {
		MainActivity_ main = music();
		View radio = open(main, 2, RadioFragment_.class);
		ListView list = (ListView) radio.findViewById(R.id.radiolist);
		// Positions 1 and 3 are stations 2 and 4.
		add(list, 1, "Two");
		add(list, 3, "Four");
		// A favourite's star takes it off again, asking nothing
		star(list, 3).performClick();
		assertNull(AppRunner.dialog());
		assertEquals(NO, icon(star(list, 3)));
		add(list, 5, "Six");
		radio.findViewById(R.id.ll_back).performClick();
		ListView fav = (ListView) radio.findViewById(R.id.collectlist);
		until("two favourites", () -> rows(fav).equals(Arrays.asList("1.Two", "2.Six")));
		// Rename keeps the station: tuning it sends station 2's frequency
		edit(fav, 0, "Second", R.id.EditBtn1);
		until("renamed", () -> rows(fav).equals(Arrays.asList("1.Second", "2.Six")));
		// 0x2274 is 8820, station 2's 88.20MHz, so the rename kept the rate.
		sends(0x87, () -> tap(fav, 0), 4, 0x0F, 0x22, 0x74);
		until("station 2", () -> host.station == 2);
		edit(fav, 1, null, R.id.EditBtn2);
		until("only that one deleted", () -> rows(fav).equals(Arrays.asList("1.Second")));
		radio.findViewById(R.id.ll_back).performClick();
		// ll_back swaps back to the station list, where only station 2 is still marked.
		until("marks kept on 2 only", () -> marks(list, 1, 3, 5).equals(Arrays.asList(YES, NO, NO)));
		// A new radio page reads them back
		open(main, 1, Mp3Fragment_.class);
		View again = open(main, 2, RadioFragment_.class);
		ListView list2 = (ListView) again.findViewById(R.id.radiolist);
		until("marks read back", () -> marks(list2, 1, 3, 5).equals(Arrays.asList(YES, NO, NO)));
		again.findViewById(R.id.ll_back).performClick();
		ListView fav2 = (ListView) again.findViewById(R.id.collectlist);
		until("kept", () -> rows(fav2).equals(Arrays.asList("1.Second")));
	}

	@Test
	public void theLastStationStaysMarkedAndIsNotAddedTwice() {
		MainActivity_ main = music();
		View radio = open(main, 2, RadioFragment_.class);
		ListView list = (ListView) radio.findViewById(R.id.radiolist);
		// Position 29 is station 30, the last row of the 30-station list.
		add(list, 29, "Last");
		add(list, 1, "Two");
		radio.findViewById(R.id.ll_back).performClick();
		// The first ll_back shows the favourites and the second returns to the stations.
		radio.findViewById(R.id.ll_back).performClick();
		until("station 30 still marked", () -> icon(star(list, 29)) == YES);
		star(list, 29).performClick();
		// The star of a favourite opens no name dialog, so the station cannot be added a second
		// time.
		assertNull("no second add", AppRunner.dialog());
	}

	@Test
	public void stationListsMergeInOrderAndTheBandKeySwitchesThem() throws Exception {
		MainActivity_ main = music();
		View radio = open(main, 2, RadioFragment_.class);
		ListView list = (ListView) radio.findViewById(R.id.radiolist);
		// The host sends blocks again: merged without duplicates, in station order
		hostSends(0x43, 0, 1, 0x22, 0x2E, 0x22, 0x74, 0x22, 0xBA, 0x23, 0x00, 0x23, 0x46);
		// The AM block starts at station 26, with 0x0597 = 1431 up to 0x0627 = 1575 for station
		// 30.
		hostSends(0x43, 1, 26, 0x05, 0x97, 0x05, 0xBB, 0x05, 0xDF, 0x06, 0x03, 0x06, 0x27);
		hostSends(0x44, 0, 9, 0x26, 0x4D, 1); // 9805: 98.05MHz
		// The 0x44 frame was sent last, and the wait is on its rate.
		until("the merge is read", () -> "98.05MHz".equals(Constants.CURRENT_AMFM));
		// Both lists keep stations 1 to 30 once each, in order.
		assertEquals(numbers(30), numbers(Constants.FMLIST));
		assertEquals(numbers(30), numbers(Constants.AMLIST));
		assertEquals("6.91.00MHz", row(list, 5));
		add(list, 1, "FM 2");
		// On the radio page the bottom pause key acts as the band key and sends 0x85 [4, 3].
		sends(0x85, () -> click(main, R.id.ib_bottom_pause), 4, 3);
		until("AM list", () -> host.band == 1 && rows(list).contains("1.531KHz"));
		sends(0x86, () -> tap(list, 1), 4, 0x1F, 0, 2);
		until("shows AM station 2", () -> "567KHz".equals(text(main, R.id.play_status)));
		assertEquals("30.1575KHz", row(list, 29));
		// Station 2 on AM is another favourite: taking it off keeps FM's
		assertEquals(NO, icon(star(list, 1)));
		add(list, 1, "AM 2");
		star(list, 1).performClick();
		assertEquals(NO, icon(star(list, 1)));
		// A low AM row tapped and kept as a favourite, then the band key to a 10-station FM list
		add(list, 24, "AM 25");
		sends(0x86, () -> tap(list, 24), 4, 0x1F, 0, 25);
		until("AM station 25", () -> Constants.RADIONUM == 25);
		// The FM list is cut to 10 stations, and the host is put on station 3 so that the switch
		// back to FM lands there.
		Constants.FMLIST.subList(10, 30).clear();
		host.station = 3;
		sends(0x85, () -> click(main, R.id.ib_bottom_pause), 4, 3);
		// The row of the current station gets a gray background.
		until("FM station 3 chosen", () -> list.getCount() == 10 && Constants.RADIONUM == 3
				&& at(list, 2).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) at(list, 2).getBackground()).getColor() == Color.GRAY);
		// FM station 2 keeps its mark, and station 10 has none.
		assertEquals(Arrays.asList(YES, NO), marks(list, 1, 9));
		radio.findViewById(R.id.ll_back).performClick();
		ListView fav = (ListView) radio.findViewById(R.id.collectlist);
		// The favourites list holds entries of both bands in the order added. AM 2 was taken off
		// again and is not listed.
		until("favourites", () -> rows(fav).equals(Arrays.asList("1.FM 2", "2.AM 25")));
	}

	@Test
	public void favouritesTuneBeforeAnyStationList() throws Exception {
		// radioAdapter is static, so it is cleared to keep an adapter from an earlier test from
		// carrying over.
		Field adapter = RadioFragment.class.getDeclaredField("radioAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		// A favourite for station 3 at 8890 is stored under the preference key before the app
		// starts.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "collectJson506",
				new Gson().toJson(Arrays.asList(new Radio(3, 8890, true, 0, "Jazz"))));
		MainActivity_ main = music();
		// The FM list is emptied after the music screen opens, so the page opens with no station
		// list.
		Constants.FMLIST.clear();
		View radio = open(main, 2, RadioFragment_.class);
		radio.findViewById(R.id.ll_back).performClick();
		ListView fav = (ListView) radio.findViewById(R.id.collectlist);
		until("the favourite listed", () -> rows(fav).equals(Arrays.asList("1.Jazz")));
		sends(0x87, () -> tap(fav, 0), 4, 0x0F, 0x22, 0xBA);
		radio.findViewById(R.id.ll_back).performClick();
		// ll_back returns to the station list even though it is empty.
		assertEquals(View.VISIBLE, radio.findViewById(R.id.radiolist).getVisibility());
		until("tuned", () -> host.station == 3 && "88.90MHz".equals(text(main, R.id.play_status)));
	}

	@Test
	public void listRaisesOverTheGridAndSwapsToFavourites() {
		MainActivity_ main = music();
		View radio = open(main, 2, RadioFragment_.class);
		View layout = radio.findViewById(R.id.radio_layout), grid = main.findViewById(R.id.gview);
		View arrow = radio.findViewById(R.id.upArrowBtn), back = radio.findViewById(R.id.listBackBtn);
		// The list is expected to rise by the grid's height plus 30 px.
		int low = layout.getHeight(), lift = grid.getHeight() + 30;
		radio.findViewById(R.id.ll_up).performClick();
		// Raised means moved up by lift and grown by lift, so its bottom edge stays where it was.
		until("raised", () -> layout.getTranslationY() == -lift && layout.getHeight() == low + lift);
		// The source grid is disabled while the list covers it.
		assertFalse(grid.isEnabled());
		assertEquals(R.mipmap.ic_list_draw, icon(arrow));
		radio.findViewById(R.id.ll_up).performClick();
		until("lowered", () -> layout.getTranslationY() == 0 && layout.getHeight() == low);
		assertTrue(grid.isEnabled());
		assertEquals(R.mipmap.ic_list_deploy, icon(arrow));
		radio.findViewById(R.id.ll_back).performClick();
		// With no favourites a toast says the list is empty, yet the favourites list still takes
		// the station list's place.
		assertEquals("收藏列表为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, radio.findViewById(R.id.collectlist).getVisibility());
		assertEquals(View.INVISIBLE, radio.findViewById(R.id.radiolist).getVisibility());
		assertEquals(R.mipmap.ic_list_back, icon(back));
		radio.findViewById(R.id.ll_back).performClick();
		assertEquals(View.VISIBLE, radio.findViewById(R.id.radiolist).getVisibility());
		assertEquals(R.mipmap.ic_btn_collect_big, icon(back));
	}

	// The user's steps

	View open(MainActivity_ main, int slot, Class<? extends Fragment> page) {
		return open(this, main, slot, page);
	}

	/** Taps the source grid's slot and waits for the page it opens; gives the page's view. */
	static View open(AppCase c, MainActivity_ main, int slot, Class<? extends Fragment> page) {
		// The page counts as open once the shown fragment is of the right class and has a view
		// with height above 0. The app then runs another 600 ms before the view is returned.
		slot(main, slot);
		c.until("opens " + page.getSimpleName(), () -> page.isInstance(shown(main)) && shown(main).getView() != null
				&& shown(main).getView().getHeight() > 0);
		c.app.run(600);
		return shown(main).getView();
	}

	static void slot(MainActivity_ main, int slot) {
		// gview is the source grid. The slot is passed as both position and row id.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gview);
		grid.performItemClick(grid.getChildAt(slot), slot, slot);
	}

	static Fragment shown(Activity main) {
		// The page shown is whichever fragment sits in the content container.
		return main.getFragmentManager().findFragmentById(R.id.content);
	}

	void sends(int command, Runnable press, int... data) {
		sends(this, command, press, data);
	}

	/** Presses with the host's last command cleared, then checks the command and data it got. */
	static void sends(AppCase c, int command, Runnable press, int... data) {
		// -1 is no command code, so the wait below ends at the first command that arrives.
		c.host.lastCommand = -1;
		press.run();
		c.until("host gets 0x" + Integer.toHexString(command), () -> c.host.lastCommand != -1);
		// The wait ends on any command, so a wrong one fails here as a mismatch rather than as a
		// timeout.
		assertEquals(command, c.host.lastCommand);
		byte[] b = new byte[data.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) data[i];
		}
		assertArrayEquals(b, c.host.lastData);
	}

	/** The row at pos, scrolled into sight. */
	View at(ListView list, int pos) {
		// getChildAt counts only visible rows, so the index is taken relative to the first visible
		// position. For example, with row 20 first visible, pos 29 is child 9.
		if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
			list.setSelection(pos);
			until("row " + pos + " shown", () -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
		}
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	void tap(ListView list, int pos) {
		list.performItemClick(at(list, pos), pos, pos);
	}

	View star(ListView list, int pos) {
		// The rightArrow view of a row is its favourite star.
		return at(list, pos).findViewById(R.id.rightArrow);
	}

	List<Integer> marks(ListView list, int... pos) {
		List<Integer> l = new ArrayList<Integer>();
		for (int p : pos) {
			l.add(icon(star(list, p)));
		}
		return l;
	}

	String row(ListView list, int pos) {
		return ((TextView) at(list, pos).findViewById(R.id.listText)).getText().toString();
	}

	void add(ListView list, int pos, String name) {
		star(list, pos).performClick();
		// The star has just opened the name dialog, and EditBtn2 confirms the name typed.
		Dialog d = AppRunner.dialog();
		((TextView) d.findViewById(R.id.EditInput)).setText(name);
		d.findViewById(R.id.EditBtn2).performClick();
		assertEquals(YES, icon(star(list, pos)));
	}

	/** The favourite's edit dialog: the name typed (if any), then Rename (EditBtn1) or Delete (EditBtn2). */
	void edit(ListView fav, int pos, String name, int button) {
		// The delete view of a favourites row opens its edit dialog.
		at(fav, pos).findViewById(R.id.delete).performClick();
		Dialog d = AppRunner.dialog();
		if (name != null) {
			((TextView) d.findViewById(R.id.EditInput)).setText(name);
		}
		d.findViewById(button).performClick();
		// Either button closes the dialog.
		assertNull(AppRunner.dialog());
	}

	static List<String> rows(View list) {
		return AppRunner.texts(list, new ArrayList<String>());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int icon(View image) {
		// The icon is taken as the resource id that Robolectric records for the image's drawable.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static List<Integer> numbers(int n) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 1; i <= n; i++) {
			l.add(i);
		}
		return l;
	}

	static List<Integer> numbers(List<Radio> radios) {
		List<Integer> l = new ArrayList<Integer>();
		for (Radio r : radios) {
			l.add(r.getStationnum());
		}
		return l;
	}

	/** Sends the app a control frame as the host does: [len, 0x88, room 0, command, data..., sum]. */
	static void hostSends(int command, int... data) throws Exception {
		// The size is 23 header bytes, [length, 0x88, room, command], the data, a checksum and a
		// final byte, so 29 + n. The checksum, room, package number and final byte are left at 0.
		byte[] p = new byte[29 + data.length];
		// The app's current system ID is copied, so the frame matches whichever host ID is set.
		System.arraycopy(UDP_TCP.CoUcSystemID, 0, p, 0, 16);
		p[20] = 1;
		p[21] = 0x55;
		p[22] = 2;
		p[23] = (byte) (5 + data.length);
		p[24] = (byte) 0x88;
		p[26] = (byte) command;
		for (int i = 0; i < data.length; i++) {
			p[27 + i] = (byte) data[i];
		}
		try (DatagramSocket s = new DatagramSocket()) {
			// The frame goes over loopback to the local port of the app's UDP socket, where the
			// app's receive loop reads it.
			s.send(new DatagramPacket(p, p.length, InetAddress.getByName("127.0.0.1"), Constants.UDP_SOCKET.getLocalPort()));
		}
	}
}
