package com.zalderen.cim.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Keeps the stack of live activities and starts the UDP socket and its receive loop.
 */
public class BaseApplication extends Application {
	private static final Logger logger = Logger.getLogger(BaseApplication.class);
	private static BaseApplication instance;
	private static Context context;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		// One socket and one receive loop per process.
		if (Constants.UDP_SOCKET == null) {
			try {
				DatagramSocket socket = new DatagramSocket();// free local port
				socket.setBroadcast(true);
				Constants.UDP_SOCKET = socket;
			} catch (SocketException e) {
				logger.error("UDP socket not opened", e);
				return;
			}
			// getInstance stores the context and makes Handlers: main thread only.
			final UdpBussineService service = UdpBussineService.getInstance();
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					service.reciveUdp();
				}
			}, "udp-receive");
			receiver.setDaemon(true);
			receiver.start();
		}
	}

	public static Context getContext() {
		return context;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Last added activity, or null when none is alive. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every activity and ends the process. */
	public void appExit() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		System.exit(0);
	}
}
