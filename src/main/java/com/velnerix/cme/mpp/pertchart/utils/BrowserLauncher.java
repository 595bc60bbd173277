/*
 * Hands an address to the default browser through java.awt.Desktop; a malformed address fails when
 * the URI is built.
 */
package com.velnerix.cme.mpp.pertchart.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the desktop's browser.
 */
public class BrowserLauncher
{
	public static void openURL(String url) throws Exception
	{
		// Checking both conditions first turns an unsupported desktop into an exception that names
		// the address.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			throw new Exception("No browser can be launched on this desktop: " + url);
		Desktop.getDesktop().browse(new URI(url));
	}
}
