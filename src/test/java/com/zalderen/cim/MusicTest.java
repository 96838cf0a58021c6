/*
 * Drives the music screen against the host: slot clicks in the source grid, the room drop-down,
 * the volume bar and its bubble, the mute button and the language switch. Each is checked on both
 * sides, in the command and data the host last got and in the page shown in the content frame. The
 * static helpers slot, page, text, res, idle, touch and drag are shared with MusicPlayTest, which
 * imports them. The instance helpers read the main field, so each test sets it from music() first.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.fragment.AuxFragment_;
import com.zalderen.cim.fragment.BtFragment_;
import com.zalderen.cim.fragment.DvdFragment_;
import com.zalderen.cim.fragment.DvdMixFragment_;
import com.zalderen.cim.fragment.Mp3Fragment_;
import com.zalderen.cim.fragment.RadioFragment_;
import com.zalderen.cim.fragment.SATFragment_;
import com.zalderen.cim.fragment.TurnOffFragment_;
import com.zalderen.cim.fragment.TvFragment_;
import com.zalderen.cim.ui.MainActivity_;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The music screen: sources, rooms, volume, mute, language. Host room 1 plays MP3 at volume 15. */
public class MusicTest extends AppCase {
	private MainActivity_ main;

	@Test
	public void slotsOn504SendTheirSourceShowTheirPageAndFollowTheHost() {
		main = music();
		until("host's source shown", () -> page(main) instanceof Mp3Fragment_);
		// On 504, slots 0 to 6 send sources 9, 2, 4, 10, 5, 6 and 7 and show the DVD, MP3, radio,
		// BT, SAT, TV and AUX pages.
		choose(new int[] { 9, 2, 4, 10, 5, 6, 7 }, DvdFragment_.class, Mp3Fragment_.class, RadioFragment_.class,
				BtFragment_.class, SATFragment_.class, TvFragment_.class, AuxFragment_.class);
		slot(main, 7);
		// Slot 7 turns the room off: a different command, source 0 in the host, and the bottom bar
		// hidden.
		until("closed", () -> host.lastCommand == 0x8D && host.source[0] == 0 && page(main) instanceof TurnOffFragment_);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottomLayout).getVisibility());
		// The host's own change shows once the app asks for the room's state again
		host.source[0] = 4;
		pickRoom(0);
		// Source 4 maps to the radio page, as in the list above.
		until("host's source shown", () -> page(main) instanceof RadioFragment_);
	}

	@Test
	public void slotsOn616FollowTheAuxTypesAndSlot3Mutes() {
		host.source[0] = 0;
		as616();
		main = music();
		assertTrue(page(main) instanceof TurnOffFragment_);
		slot(main, 3); // nothing plays: no mute
		click(main, R.id.valMute); // the button mutes only on 504/506
		app.run(600);
		// After both steps the host's last command is 0x81, not the 0x88 that choose waits for
		// after a slot click.
		assertEquals(0x81, host.lastCommand);
		// AUX types from the host: DVD, AUX, SAT
		choose(new int[] { 2, 4, 9, -1, 5, 6, 7 }, Mp3Fragment_.class, RadioFragment_.class, BtFragment_.class, null,
				DvdMixFragment_.class, AuxFragment_.class, SATFragment_.class);
		// Back to MP3 first so the mute slot has a source to mute.
		choose(new int[] { 2 }, Mp3Fragment_.class);
		slot(main, 3);
		// Muting sets the top bit of the source: 2 becomes 0x82, and the data is the room index
		// and then that byte.
		until("muted", () -> host.source[0] == 0x82 && Arrays.equals(new byte[] { 0, (byte) 0x82 }, host.lastData));
		// While muted, the MP3 slot keeps its selected icon and the mute slot shows its pressed
		// one.
		until("mute slot shows muted", () -> slotIcon(0) == R.mipmap.ic_mp3_onclickl
				&& slotIcon(3) == R.mipmap.ic_btn_sound_onclick && page(main) instanceof Mp3Fragment_);
		slot(main, 3);
		until("unmuted", () -> host.source[0] == 2 && slotIcon(3) == R.mipmap.ic_btn_sound_normal);
	}

	@Test
	public void volumeDragShowsItsBubbleAndSendsUpTo31() {
		main = music();
		SeekBar bar = main.findViewById(R.id.volumnSeekbar);
		// The bar runs at three steps per volume level: the host's volume 15 shows as 45, 10 as 30
		// and 31 as 93.
		until("host's volume 15", () -> bar.getProgress() == 45);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 0);
		// The latest popup the application shadow saw is the bubble opened by the press.
		PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bubble.isShowing());
		// Moving past the right end holds the bar at its top, 93, and the bubble shows that
		// number.
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() + 50, 0);
		assertEquals("93", ((TextView) bubble.getContentView()).getText().toString());
		idle(app, 600); // the screen's tick leaves the thumb under the finger
		assertEquals(93, bar.getProgress());
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() + 50, 0);
		assertFalse(bubble.isShowing());
		// Letting go at 93 sends volume 31 for room index 0.
		until("volume 31", () -> host.volume[0] == 31 && Arrays.equals(new byte[] { 0, 31 }, host.lastData));
		// Let go between steps: 31 is volume 10, and the thumb stays on 31
		drag(bar, 31);
		until("volume 10", () -> host.volume[0] == 10);
		idle(app, 600);
		assertEquals(31, bar.getProgress());
	}

	@Test
	public void muteButtonTogglesTheMuteBitOfTheSource() {
		main = music();
		ImageView mute = main.findViewById(R.id.valMute);
		click(main, R.id.valMute);
		assertEquals(R.mipmap.ic_btn_mute, res(mute));
		until("muted", () -> host.source[0] == 0x82 && Arrays.equals(new byte[] { 0, (byte) 0x82 }, host.lastData));
		idle(app, 2000); // past the lock the host's muted source keeps the icon and the page
		assertEquals(R.mipmap.ic_btn_mute, res(mute));
		assertTrue(page(main) instanceof Mp3Fragment_);
		click(main, R.id.valMute);
		// Unmuting switches the icon back at once, before the host answers.
		assertEquals(R.mipmap.ic_trumpet_left, res(mute));
		until("unmuted", () -> host.source[0] == 2 && Arrays.equals(new byte[] { 0, 2 }, host.lastData));
	}

	/** Mode, mute and source choices stand for their lock time against the host's older state. */
	@Test
	public void choicesHoldAgainstTheSilentHostThenFollowIt() {
		main = music();
		// With the host stopped no state comes back, so what is shown comes from the app's own
		// choices.
		host.stop();
		ImageView mute = main.findViewById(R.id.valMute);
		click(main, R.id.ll_playmodel);
		click(main, R.id.valMute);
		slot(main, 2);
		idle(app, 600); // 3 of the 8 locked ticks
		assertEquals(main.getString(R.string.single_cycle), text(main, R.id.bottomBar_playtext));
		assertEquals(R.mipmap.ic_btn_mute, res(mute));
		assertTrue(page(main) instanceof RadioFragment_);
		// After the lock the screen returns to the host's last known mode, sound and MP3 page.
		until("host's state again", () -> text(main, R.id.bottomBar_playtext).equals(main.getString(R.string.single_play))
				&& res(mute) == R.mipmap.ic_trumpet_left && page(main) instanceof Mp3Fragment_);
	}

	@Test
	public void roomFromTheListIsSentShownAndSaved() {
		main = music();
		assertEquals("Room 1", text(main, R.id.dropDownBtnText));
		PopupWindow list = pickRoom(1);
		assertEquals("Room 2", text(main, R.id.dropDownBtnText));
		assertFalse(list.isShowing());
		// The host answers with room 2's state: radio at volume 10
		SeekBar bar = main.findViewById(R.id.volumnSeekbar);
		until("room 2 shown", () -> page(main) instanceof RadioFragment_ && bar.getProgress() == 30);
		assertEquals(1, Constants.CONNECTED_ROOM);
		// The chosen room is saved as the start room of the saved host.
		assertEquals(1, JSONUtils.hostInfoFromJson(PreferencesUtils.getString(main, "hostInfo504")).getStartRoom());
		click(main, R.id.valMute);
		// Mute goes to the room now chosen: room 2's radio source 4 becomes 0x84 while room 1
		// keeps 2.
		until("room 2 muted", () -> host.source[1] == 0x84);
		assertEquals(2, host.source[0]);
	}

	@Test
	public void languageSwitchesToChineseAndBack() {
		main = music();
		MainActivity_ zh = switchLanguage(main);
		assertEquals("关闭", slotName(zh, 7));
		assertEquals("曲目", text(zh, R.id.bottomBar_songs));
		MainActivity_ en = switchLanguage(zh);
		assertEquals("Turn off", slotName(en, 7));
		assertEquals("Song", text(en, R.id.bottomBar_songs));
	}

	private MainActivity_ switchLanguage(MainActivity_ from) {
		ViewGroup bar = from.findViewById(R.id.toolbar);
		// Clicks each image button in the toolbar; afterwards the old screen must be finishing and
		// a new MainActivity_ must take the top.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				assertTrue(bar.getChildAt(i).performClick());
			}
		}
		assertTrue(from.isFinishing());
		until("new music screen", () -> app.top() instanceof MainActivity_ && app.top() != from);
		return (MainActivity_) app.top();
	}

	/** Clicks each slot with a source (-1: none) and waits for the host to get it and the page. */
	private void choose(int[] sources, Class<?>... pages) {
		for (int i = 0; i < sources.length; i++) {
			// A negative source skips the slot, so its page entry is never read.
			if (sources[i] < 0) {
				continue;
			}
			// Cleared before each click so a matching command left from the previous slot cannot
			// end the wait.
			host.lastCommand = -1;
			slot(main, i);
			// The source command carries room index 0 and then the source number.
			byte[] sent = { 0, (byte) sources[i] };
			Class<?> cls = pages[i];
			until("slot " + i, () -> host.lastCommand == 0x88 && Arrays.equals(sent, host.lastData) && cls.isInstance(page(main)));
		}
	}

	private PopupWindow pickRoom(int room) {
		click(main, R.id.dropDownBtn);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView list = p.getContentView().findViewById(R.id.popListView);
		assertEquals(4, list.getCount());
		// Row, position and id are all the room index, so index 1 picks Room 2.
		assertTrue(list.performItemClick(list.getChildAt(room), room, room));
		return p;
	}

	private int slotIcon(int slot) {
		return res((ImageView) ((GridView) main.findViewById(R.id.gview)).getChildAt(slot).findViewById(R.id.home_icon));
	}

	private static String slotName(Activity a, int slot) {
		return ((TextView) ((GridView) a.findViewById(R.id.gview)).getChildAt(slot).findViewById(R.id.home_name)).getText().toString();
	}

	static void slot(Activity a, int slot) {
		GridView g = a.findViewById(R.id.gview);
		assertTrue(g.performItemClick(g.getChildAt(slot), slot, slot));
	}

	static Fragment page(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.content);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int res(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Runs the app until its main looper's clock, which the screen's 200 ms tick follows, has gone on ms. */
	static void idle(AppRunner app, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		// Fails the test if the clock has not moved on within the limit of 20 times ms given to
		// until.
		assertTrue(app.until(() -> SystemClock.uptimeMillis() >= end, 20 * ms));
	}

	/** A touch event at x (in the view), held for ms since the press. */
	static void touch(View v, int action, float x, long held) {
		long t = SystemClock.uptimeMillis();
		// The down time is set held ms before now, so the view sees a press that has lasted that
		// long; y is the view's middle.
		v.dispatchTouchEvent(MotionEvent.obtain(t - held, t, action, x, v.getHeight() / 2f, 0));
	}

	/** Touches the seek bar where progress p lies and lets go there. */
	static void drag(SeekBar bar, int p) {
		// Maps progress to x inside the padded track: for example, p at half the max lands half
		// way between the two paddings.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * p / (float) bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, x, 0);
		touch(bar, MotionEvent.ACTION_UP, x, 0);
		// Asserts the bar landed exactly on p, so the float x must fall on the intended step.
		assertEquals(p, bar.getProgress());
	}
}
