/*
 * Runs a background thread that sleeps a number of minutes, calls heartbeat() on the session, and
 * repeats until stopHeartbeat is called or an exception ends the loop. The constructor starts no
 * thread when the named preference has a non-empty value or the session is HTTP.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

public class HeartbeatTimer {

	public static final String HEARTBEAT_ENABLED_PREF = "IMAN_disable_heartbeat";
	public static final int DEFAULT_HEARTBEAT_INTERVAL = 12;

	private int interval = DEFAULT_HEARTBEAT_INTERVAL;
	/**
	 * Static, so each new HeartbeatTimer replaces the session that every running heartbeat thread
	 * uses.
	 */
	private static IMANSession theSession;
	protected boolean hbActive = true;

	private HeartbeatTimerThread hbThread = null;

	public HeartbeatTimer(IMANSession session) {
		theSession = session;
		try {
			String prefName = session.getPreferenceService().getString(
					IMANPreferenceService.IMAN_preference_all, HEARTBEAT_ENABLED_PREF);

			if ((prefName != null) && (prefName.length() > 0)) {

				// No heartbeat needed at all
				return;
			}
			if (IMANSession.isHttp()) {
				return;
			}
		} catch (Exception ex1) {
			// A failed preference read keeps the default interval and still starts the thread.
			interval = DEFAULT_HEARTBEAT_INTERVAL;
		}

		if (Debug.isOn("HeartbeatTimer")) {
			Debug
					.println("Interval for FLEX heartbeeat call is "
							+ interval);
		}

		hbThread = new HeartbeatTimerThread();
		hbThread.start();

	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void stopHeartbeat() {
		hbActive = false;
	}

	private class HeartbeatTimerThread extends Thread {

		public HeartbeatTimerThread() {
			super();
			this.setName("HeartbeatTimerThread");
		}

		public void run() {
			if (Debug.isOn("HeartbeatTimer"))
				Debug.println("Start monitor for heartbeat timer ... ");

			try {
				while (hbActive) {
					// check for session suspension
					if (theSession.isSessionSuspensionEnabled()) {
						int suspensionInterval = theSession
								.getSessionSuspensionInterval();
						if (interval < suspensionInterval) {
							// Keeps heartbeats spaced beyond the suspension interval: for example,
							// an interval of 12 with a suspension interval of 30 becomes 31, and
							// the raised value stays in the field.
							interval = suspensionInterval + 1;
						}
					}
					// interval is in minutes; fall back to the default when not positive
					if (interval <= 0) {
						Thread.sleep(12 * 60 * 1000); // 12 minutes
					} else {
						Thread.sleep(interval * 60 * 1000);
					}

					if (Debug.isOn("HeartbeatTimer")) {
						Debug.println("Calling FLEX Heartbeat ... ");
					}

					// Rechecked after the sleep, so a stop or a suspension that happens during it
					// skips the call.
					if (hbActive && !theSession.isSessionSuspended()) {
						theSession.heartbeat();
					}
				}
			} catch (Exception ex) {
				// do nothing
			}
		}
	}

}
