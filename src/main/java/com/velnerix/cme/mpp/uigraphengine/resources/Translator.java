package com.velnerix.cme.mpp.uigraphengine.resources;

import com.velnerix.util.Registry;

/**
 * The texts and settings of the graph editor, read from the resources bundle of this package.
 */
public class Translator
{
	private static Registry registry = null;

	private static Registry getRegistry()
	{
		if (registry == null)
			registry = Registry.getRegistry("com.velnerix.cme.mpp.uigraphengine.resources.resources");
		return registry;
	}

	/**
	 * Returns the value of the key, or null when the bundle holds none.
	 */
	public static String getString(String key)
	{
		return getRegistry().getString(key, null);
	}

	/**
	 * Returns the value of the key as a number, or the default when the bundle holds none.
	 */
	public static int getInt(String key, int defaultValue)
	{
		return getRegistry().getInt(key, defaultValue);
	}
}
