package com.zalderen.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.ui.ConnectFailActivity_;
import com.zalderen.cim.ui.SplashActivity_;

import org.junit.Test;

public class StartTest extends AppCase {
	@Test
	public void firstRunConnectsToTheFirstHostFound() {
		connect();
		assertTrue(Constants.CONNECT_STATE);
		assertEquals("127.0.0.1", Constants.CONNECT_HOST.getIpAddress());
		assertEquals("CIM Host", Constants.CONNECT_HOST.getHostName());
	}

	@Test
	public void noHostOpensTheFailureScreen() {
		host.stop();
		app.launch(SplashActivity_.class);
		untilTop(ConnectFailActivity_.class);
	}
}
