package com.zalderen.cim;

import com.zalderen.cim.ui.SplashActivity_;

import cimhost.CimHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity against the host stand-in for
 * -Dcim.seconds seconds (README: Start), printing and saving each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		CimHost host = CimHost.start(Boolean.getBoolean("cim.refuse"));
		try {
			AppRunner runner = new AppRunner(true);
			runner.launch(SplashActivity_.class);
			runner.run(Long.getLong("cim.seconds", 30) * 1000);
		} finally {
			host.stop();
		}
	}
}
