package com.zalderen.cim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric as a phone's system would: the main looper in real time, each
 * activity the app starts created, each one it finishes destroyed. With show on, prints each screen
 * and dialog that shows (the activity's name and its visible texts) and saves a PNG of it.
 */
public class AppRunner {
	private static final long STEP = 20;
	public final List<ActivityController<? extends Activity>> live = new ArrayList<>();
	private final boolean show;
	private Object shown;
	private Object seen;
	private long seenAt;
	private int shots;

	public AppRunner(boolean show) {
		this.show = show;
	}

	public <T extends Activity> T launch(Class<T> cls) {
		start(new Intent(RuntimeEnvironment.getApplication(), cls));
		return cls.cast(top());
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			live.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for ms of real time, following the activities the app starts and finishes. */
	public void run(long ms) {
		until(() -> false, ms);
		if (show) {
			showScreen(true);
		}
	}

	/** Runs as run() does until done holds, at most ms; tells whether it held. */
	public boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			follow();
		}
		return true;
	}

	private void follow() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			start(intent);
		}
		for (int i = live.size() - 1; i >= 0; i--) {
			if (live.get(i).get().isFinishing()) {
				live.remove(i).pause().stop().destroy();
			}
		}
		if (show) {
			showScreen(false);
		}
	}

	public Activity top() {
		return live.isEmpty() ? null : live.get(live.size() - 1).get();
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Shows a screen (or dialog) once it has stood for a second, and the last one at the end. */
	private void showScreen(boolean atEnd) {
		Dialog d = dialog();
		Object now = d != null ? d : top();
		if (now == null) {
			return;
		}
		if (now != seen) {
			seen = now;
			seenAt = System.currentTimeMillis();
		}
		if (now != shown && (atEnd || System.currentTimeMillis() - seenAt >= 1000)) {
			shown = now;
			View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
			String name = top().getClass().getSimpleName() + (d != null ? " / " + d.getClass().getSimpleName() : "");
			List<String> texts = new ArrayList<>();
			texts(root, texts);
			System.out.println("SCREEN " + name + ": " + texts);
			save(root, ++shots + "-" + name.replace(" / ", "-"));
		}
	}

	public static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void save(View root, String name) {
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
