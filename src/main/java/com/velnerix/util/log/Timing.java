package com.velnerix.util.log;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Utility for tracking performance problems or statistics.
 * <p>
 * <code>on(), isOn(), off()</code> manage a set of enabled timing flags. You may pass in a comma-separated
 * list of flags. <code>start()</code> returns a time stamp if the flag is on, otherwise 0;
 * <code>report()</code> and <code>stop()</code> print the elapsed time to System.out.
 */

public class Timing {
	private static HashSet	onModules = new HashSet();
	/**
	 * Lets isOn skip the set lookup while nothing is enabled.
	 */
	private static boolean	anyOn = false;

	public static void on(String flags) {
		// Tokens are not trimmed, so "a, b" enables "a" and " b".
		StringTokenizer	toks = new StringTokenizer(flags, ",");
		while (toks.hasMoreTokens()) {
			String flag = toks.nextToken();
			onModules.add(flag);
			anyOn = true;
		}
	}

	public static void off(String flags) {
		StringTokenizer	toks = new StringTokenizer(flags, ",");
		while (toks.hasMoreTokens()) {
			String flag = toks.nextToken();
			onModules.remove(flag);
		}
		anyOn = onModules.size() > 0;
	}
	
	public static boolean isOn(String flag) {
		return anyOn && onModules.contains(flag);
	}

	public static long start(String flag) {
		// 0 doubles as "not timing", and report and stop print nothing for it.
		return isOn(flag) ? System.currentTimeMillis() : 0L;
	}
	
	public static void report(long startTime, String flag, String msg) {
		if (startTime == 0L)
			return;
		long endTime = System.currentTimeMillis();
		long delta = endTime - startTime;
		System.out.println("Timing: " + flag + ": " + msg + " took " + delta + "ms.");
	}

	/**
	 * Only prints. No state is kept between start and stop.
	 */
	public static void stop(long startTime, String flag, String msg) {
		if (startTime == 0L)
			return;
		report(startTime, flag, msg);
	}
}
