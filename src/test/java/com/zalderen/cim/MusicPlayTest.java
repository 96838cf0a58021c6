package com.zalderen.cim;

import static com.zalderen.cim.MusicTest.drag;
import static com.zalderen.cim.MusicTest.idle;
import static com.zalderen.cim.MusicTest.slot;
import static com.zalderen.cim.MusicTest.text;
import static com.zalderen.cim.MusicTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.ui.MainActivity_;

import java.util.Arrays;

import org.junit.Test;

/** The music screen's tune panel, play keys and play status. Host room 1 plays MP3 song 1 of 6. */
public class MusicPlayTest extends AppCase {
	private MainActivity_ main;

	@Test
	public void tunePanelSendsTrebleAndBassAndShowsTheirSteps() {
		main = music();
		click(main, R.id.valUp);
		View panel = main.findViewById(R.id.tuneDialog);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertFalse(main.findViewById(R.id.valUp).isEnabled());
		SeekBar treble = main.findViewById(R.id.seekbarHeight);
		SeekBar bass = main.findViewById(R.id.seekbarLow);
		assertEquals(51, treble.getProgress()); // host step 7 of 0..14
		assertEquals("Treble: 0dp", text(main, R.id.tuneHeight));
		drag(treble, 100);
		assertEquals("Treble: 7dp", text(main, R.id.tuneHeight));
		sent(0x8A, 0, 14);
		drag(bass, 30); // 30 * 14 / 100 = step 4
		assertEquals("Bass: -3dp", text(main, R.id.tuneLow));
		sent(0x8B, 0, 4);
		until("app got bass 4", () -> Constants.BASS == 4);
		idle(app, 600); // the host's answer leaves the thumb where it was let go
		assertEquals(30, bass.getProgress());
		assertEquals("Bass: -3dp", text(main, R.id.tuneLow));
		// A touch outside the panel closes it
		int[] at = new int[2];
		View content = main.findViewById(R.id.content);
		content.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		until("tune button back", () -> main.findViewById(R.id.valUp).isEnabled());
	}

	@Test
	public void keysStepSongsPlayPauseRepeatWhileHeldAndCycleTheMode() {
		main = music();
		click(main, R.id.ib_bottom_next);
		sent(0x85, 2, 1);
		until("song 2", () -> text(main, R.id.bottomBar_songstext).equals(":2/6") && text(main, R.id.songName).equals("Blue River"));
		click(main, R.id.ib_bottom_last);
		sent(0x85, 2, 0);
		until("song 1", () -> text(main, R.id.bottomBar_songstext).equals(":1/6"));
		click(main, R.id.ib_bottom_pause);
		sent(0x85, 2, 3);
		until("paused", () -> text(main, R.id.play_status).equals("Pause"));
		click(main, R.id.ib_bottom_pause);
		sent(0x85, 2, 3);
		until("playing", () -> text(main, R.id.play_status).equals("Play"));
		// Stopped (learnt with the source's state): no name or lyrics, and the key sends play
		host.state = 3;
		slot(main, 1);
		until("stopped", () -> text(main, R.id.play_status).equals("Stop") && text(main, R.id.songWords).trim().isEmpty());
		click(main, R.id.ib_bottom_pause);
		sent(0x85, 2, 5);
		until("playing", () -> text(main, R.id.play_status).equals("Play") && text(main, R.id.songName).equals("Morning Light"));

		// Held next: a key every 200 ms until let go
		View next = main.findViewById(R.id.ib_bottom_next);
		touch(next, MotionEvent.ACTION_DOWN, 5, 500);
		until("two songs on", () -> host.song >= 3);
		touch(next, MotionEvent.ACTION_UP, 5, 600);
		idle(app, 600);
		int song = host.song;
		idle(app, 600);
		assertEquals(song, host.song);

		// 506 MP3 modes: one, repeat one, all, repeat all, random, then one again
		int[] modes = { R.string.single_cycle, R.string.play_all, R.string.repeat_all, R.string.random_play, R.string.single_play };
		for (int m : modes) {
			click(main, R.id.ll_playmodel);
			assertEquals(main.getString(m), text(main, R.id.bottomBar_playtext));
		}
		until("host mode back to one", () -> host.mode == 0 && Arrays.equals(new byte[] { 2, 2 }, host.lastData));
	}

	@Test
	public void statusShowsTimeStateSongNameLyricsAndModeOfEachSource() {
		host.song = 3;
		host.mode = 4;
		main = music();
		until("status shown", () -> text(main, R.id.songWords).equals("Lyrics of City Lights"));
		assertTrue(text(main, R.id.song_time).matches("\\d\\d:\\d\\d"));
		assertEquals("Play", text(main, R.id.play_status));
		assertEquals(":3/6", text(main, R.id.bottomBar_songstext));
		assertEquals("City Lights", text(main, R.id.songName));
		assertEquals("Random", text(main, R.id.bottomBar_playtext));
		// 506 DVD: its own state; its modes go the other way round
		host.state = 2;
		slot(main, 0);
		until("dvd", () -> text(main, R.id.play_status).equals("Pause"));
		assertEquals(":3/6", text(main, R.id.bottomBar_songstext));
		click(main, R.id.ll_playmodel);
		assertEquals("Repeat all", text(main, R.id.bottomBar_playtext));
		sent(0x85, 9, 2);
		assertEquals(3, host.mode);
		// BT shows its link state, radio its frequency
		slot(main, 3);
		until("bt", () -> text(main, R.id.play_status).equals("Playing"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_song).getVisibility());
		slot(main, 2);
		until("radio", () -> text(main, R.id.play_status).equals("87.50MHz"));
	}

	@Test
	public void dvdPauseBeforeItsStateIsKnown() throws Exception {
		main = music();
		host.stop();
		RadioTest.hostSends(0x88, 0, 9); // the host reports DVD, not yet its state
		until("dvd", () -> Constants.AUDIO_SOURCE == 9);
		click(main, R.id.ll_playmodel);
		click(main, R.id.ib_bottom_pause);
		assertNull(Constants.DVD_SOURCE_STATUS.getPLAY_STATE());
	}

	/** Waits for the host to get the command with these data bytes. */
	private void sent(int command, int... data) {
		byte[] b = new byte[data.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) data[i];
		}
		until("host got " + Integer.toHexString(command) + Arrays.toString(b),
				() -> host.lastCommand == command && Arrays.equals(b, host.lastData));
	}
}
