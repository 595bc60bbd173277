package com.velnerix.cme.mpp.uigraphengine.resources;

/**
 * The graph editor's version, as its resources bundle states it.
 */
public class Version
{
	public static String getVersion()
	{
		return Translator.getString("Version");
	}
}
