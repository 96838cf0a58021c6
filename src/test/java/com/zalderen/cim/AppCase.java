package com.zalderen.cim;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.ui.FunctionActivity_;
import com.zalderen.cim.ui.MainActivity_;
import com.zalderen.cim.ui.SplashActivity_;
import com.zalderen.cim.vo.SourceStatus;

import cimhost.CimHost;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: the app talks over UDP on 127.0.0.1 to a fresh host stand-in, and each
 * test starts from the app's first static state (Constants, UdpBussineService), keeping the
 * process's one socket.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	private static final Map<Field, Object> FIRST = new HashMap<>();
	protected final AppRunner app = new AppRunner(false);
	protected CimHost host;

	/** System.exit (double Back) would end the test run: it throws this instead. */
	public static class Exit extends SecurityException {
	}

	@BeforeClass
	public static void keepRunAlive() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new Exit();
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	@Before
	public void firstState() throws Exception {
		if (FIRST.isEmpty()) {
			for (Field f : Constants.class.getFields()) {
				if (!Modifier.isFinal(f.getModifiers()) && !f.getName().equals("UDP_SOCKET")) {
					FIRST.put(f, f.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> e : FIRST.entrySet()) {
			Object v = e.getValue();
			if (v instanceof List) {
				v = new ArrayList<>();
			} else if (v instanceof SourceStatus) {
				v = new SourceStatus();
			}
			e.getKey().set(null, v);
		}
		UDP_TCP.CoUcSystemID = "SAMPLE-504/506  ".getBytes();
		Field instance = UdpBussineService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		for (String list : new String[] { "listAM", "listFM" }) {
			Field f = UdpBussineService.class.getDeclaredField(list);
			f.setAccessible(true);
			((List<?>) f.get(null)).clear();
		}
		host = CimHost.start(false);
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/** Makes the app and the host the 616 model. */
	protected static void as616() {
		UDP_TCP.CoUcSystemID = "BSPH SH-616     ".getBytes();
	}

	protected void until(String what, BooleanSupplier done) {
		assertTrue(what, app.until(done, 15000));
	}

	protected <T extends Activity> T untilTop(Class<T> cls) {
		until("shows " + cls.getSimpleName(), () -> cls.isInstance(app.top()));
		return cls.cast(app.top());
	}

	/** Starts from the launcher as a phone does: search, connect, the function menu. */
	protected FunctionActivity_ connect() {
		app.launch(SplashActivity_.class);
		return untilTop(FunctionActivity_.class);
	}

	/** Connects, then opens the music screen from the function menu. */
	protected MainActivity_ music() {
		click(connect(), R.id.music);
		MainActivity_ main = untilTop(MainActivity_.class);
		app.run(1500);
		return main;
	}

	protected void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}
}
