/*
 * Checks the function menu after connecting. With the security value set and as616 applied, the
 * security entry is visible and shows whole-house protection, and the music, security and about
 * entries open their screens. On a 504 connect, security is hidden and Back must be pressed twice
 * within two seconds to leave.
 */
package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.MainActivity_;
import com.zalderen.cim.ui.ModifyHostActivity_;
import com.zalderen.cim.ui.SecurityActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FunctionTest extends AppCase {
	@Test
	public void menuShowsTheSecurityStateAndOpensMusicSecurityAndAbout() {
		host.security = 0x18;
		as616();
		FunctionActivity_ fn = connect();
		assertEquals(View.VISIBLE, fn.findViewById(R.id.security).getVisibility());
		TextView state = fn.findViewById(R.id.securityText);
		until("whole house shown", () -> state.getText().toString().equals(fn.getString(R.string.Whole_House_Protection)));
		ImageButton icon = fn.findViewById(R.id.btn_qwbf);
		// The icon is checked by the resource it was created from, read through its Robolectric
		// shadow.
		assertEquals(R.drawable.ic_qwbf_np, shadowOf(icon.getDrawable()).getCreatedFromResId());

		click(fn, R.id.music);
		// Back from each screen must return to the function menu before the next entry is clicked.
		untilTop(MainActivity_.class).onBackPressed();
		untilTop(FunctionActivity_.class);
		click(fn, R.id.security);
		untilTop(SecurityActivity_.class).onBackPressed();
		untilTop(FunctionActivity_.class);
		click(fn, R.id.about);
		untilTop(ModifyHostActivity_.class);
	}

	@Test
	public void on504NoSecurityAndOnlyABackWithinTwoSecondsLeaves() {
		FunctionActivity_ fn = connect();
		assertEquals(View.GONE, fn.findViewById(R.id.security).getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only prompts; one after more than 2 s prompts again
		int toasts = ShadowToast.shownToastCount();
		assertTrue(fn.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// 2.1 s is just past the two-second window, so the next press counts as a first press
		// again.
		app.run(2100);
		assertTrue(fn.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(fn.isFinishing());
		// Inside the window the activity finishes, and the exit surfaces as an Exit thrown from
		// onKeyDown.
		try {
			fn.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("second Back within 2 s ends the app");
		} catch (Exit e) {
			assertTrue(fn.isFinishing());
		}
	}
}
