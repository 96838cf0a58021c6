package com.zalderen.cim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.SecurityActivity_;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SecurityTest extends AppCase {
	private FunctionActivity_ fn;

	@Test
	public void armsOutdoorCancelsAndClearsThroughTheSecurityScreen() {
		as616();
		fn = connect();
		until("shows no defense", () -> menuShows(R.string.Cancel_Defense));
		SecurityActivity_ s = open();
		assertShows(s, R.id.slt_remark4, R.id.btn_cancel);

		// Outdoor from disarmed: [8, 0], then [0, 0] and [0, 0x10] on threads of their own, which
		// may reach the host in either order; only [0, 0x10] arms it. The 500 ms check most likely
		// finds the host not yet armed and closes the screen; should the answer be in, it prompts.
		click(s, R.id.btn_swbf);
		until("host armed outdoor", () -> host.security == 0x10);
		until("screen closed or prompt", () -> fn == app.top() || AppRunner.dialog() != null);
		if (AppRunner.dialog() != null) {
			assertTrue(AppRunner.dialog().findViewById(R.id.EditBtn2).performClick());
		}
		untilTop(FunctionActivity_.class);
		until("menu shows outdoor", () -> menuShows(R.string.Outdoor_Protection));

		s = open();
		assertShows(s, R.id.slt_remark3, R.id.btn_swbf);
		// Whole house: [0, 0x18], then the 30 s prompt; its OK closes the screen
		arm(s, R.id.btn_qwbf, 0x18);
		until("menu shows whole house", () -> menuShows(R.string.Whole_House_Protection));

		s = open();
		assertShows(s, R.id.slt_remark, R.id.btn_qwbf);
		// Cancel: [0x18, 0] closes the screen at once, [0, 0] half a second later
		click(s, R.id.btn_cancel);
		assertTrue(s.isFinishing());
		until("host disarmed", () -> host.security == 0 && Arrays.equals(host.lastData, new byte[5]));
		until("menu shows no defense", () -> menuShows(R.string.Cancel_Defense));
		assertTrue(fn == app.top());

		// Clear: [0, 0] and the screen closes, without a prompt
		s = open();
		host.lastCommand = -1;
		click(s, R.id.btn_clr);
		assertTrue(s.isFinishing());
		until("clear sent", () -> host.lastCommand == 0x84);
		assertArrayEquals(new byte[5], host.lastData);
		assertEquals(null, AppRunner.dialog());
	}

	private SecurityActivity_ open() {
		click(fn, R.id.security);
		return untilTop(SecurityActivity_.class);
	}

	private boolean menuShows(int text) {
		return ((TextView) fn.findViewById(R.id.securityText)).getText().toString().equals(fn.getString(text));
	}

	/** The mark of the host's mode shows and its button no longer takes clicks. */
	private static void assertShows(Activity s, int mark, int button) {
		assertEquals(View.VISIBLE, s.findViewById(mark).getVisibility());
		assertFalse(s.findViewById(button).isClickable());
	}

	private void arm(SecurityActivity_ s, int button, int mode) {
		click(s, button);
		byte[] armed = { 0, (byte) mode, 0, 0, 0 };
		until("host armed", () -> host.security == mode && Arrays.equals(armed, host.lastData));
		until("prompt after arming", () -> AppRunner.dialog() != null);
		Dialog d = AppRunner.dialog();
		assertTrue(AppRunner.texts(d.getWindow().getDecorView(), new ArrayList<String>())
				.contains(s.getString(R.string.Defense_will_be_valid_after_30sec)));
		assertTrue(d.findViewById(R.id.EditBtn2).performClick());
		untilTop(FunctionActivity_.class);
		assertFalse(d.isShowing());
	}
}
