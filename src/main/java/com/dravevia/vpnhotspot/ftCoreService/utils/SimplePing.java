/*
 * Pings each address in its own thread by running the system ping command, and gathers the average
 * round-trip times into a shared map keyed by address. A timer set for 1.5 seconds and the thread
 * that finishes last race to hand the map to the listener. An atomic flag lets only the first of
 * them report, so the timer can deliver a map that is still partial.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/* 检测ip网络是否连通 */
public class SimplePing {
	private List mIPs;
	private Timer timer;
	private int ping_count = 1;// 每个ip ping1次，用时1.5秒
	/**
	 * Counts finished pings in the current call and is reset at the start of each call.
	 */
	private final AtomicInteger count = new AtomicInteger();

	public void pingIPs(final List tempIps, final SimplePingListener listener) {
		this.mIPs = tempIps;
		count.set(0);

		final Map pingInfo = new ConcurrentHashMap();
		// Makes sure pingComplete runs at most once per call, whichever of the timer or the last
		// thread gets there first.
		final AtomicBoolean reported = new AtomicBoolean();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (listener != null && reported.compareAndSet(false, true)) {
					listener.pingComplete(pingInfo);
				}
			}

		}, 1500);

		// An empty list starts no thread, so only the timer reports, with an empty map.
		for (final String temp : (List<String>) tempIps) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					float avgRtt = pingIP(temp);
					pingInfo.put(temp, avgRtt);

					// Once every IP has reported, the timer is cancelled and the full map is
					// delivered, unless the timer has delivered it already.
					if (count.incrementAndGet() == tempIps.size()) {
						if (listener != null) {
							timer.cancel();
							if (reported.compareAndSet(false, true)) {
								listener.pingComplete(pingInfo);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * ping ip
	 *
	 * @param IP
	 */
	private float pingIP(String IP) {
		try {
			// Sends one echo request with a one-second deadline.
			Process pingProcess = Runtime.getRuntime().exec(new String[] { "ping", "-c", String.valueOf(ping_count), "-w", "1", IP });
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(pingProcess.getErrorStream()));
			String s = "";
			String rttLine = "";
			// Keeps the last output line containing "rtt", which is the summary line.
			while ((s = stdInput.readLine()) != null) {
				if (s.contains("rtt"))
					rttLine = s;
			}
			while ((s = stdError.readLine()) != null) {
			}
			pingProcess.destroy();

			if (rttLine.length() > 0) {
				// For "rtt min/avg/max/mdev = 10.1/12.3/14.5/1.2 ms", the part after "=" split on
				// "/" gives "12.3" as its second field, the average.
				String[] rttParts = rttLine.split("=");
				if (rttParts.length > 1 && rttParts[1] != null && rttParts[1].length() > 0) {
					String[] rttTimes = rttParts[1].split("/");
					if (rttTimes.length > 1) {
						return Float.parseFloat(rttTimes[1]);
					}
				}
			}
				// 9999 stands for no reply or no readable summary line.
				return 9999.0f;

		} catch (IOException e) {
			e.printStackTrace();
			return 9999.0f;
		}
	}

	public interface SimplePingListener {
		void pingComplete(Map pingInfo);
	}
}
