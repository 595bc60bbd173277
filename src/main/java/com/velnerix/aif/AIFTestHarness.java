package com.velnerix.aif;

/**
 * In case you constantly need to test a given feature of AIF, you can put the appropriate calls in this test harness. It
 * receives the current AIFDesktop.
 */
public class AIFTestHarness
{
	/**
	 * Empty hook for ad hoc test calls against the running desktop.
	 */
	public static void test(AIFDesktop a_desktop)
	{
	}
}
