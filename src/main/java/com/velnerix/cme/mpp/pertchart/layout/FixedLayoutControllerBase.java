package com.velnerix.cme.mpp.pertchart.layout;

import java.util.Properties;

/**
 * The part of a layout controller that has nothing to configure: an empty configuration, and no
 * dialog. Subclasses name the layout and supply its algorithm.
 */
public abstract class FixedLayoutControllerBase implements LayoutController
{
	private Properties properties = new Properties();

	public boolean isConfigurable()
	{
		return false;
	}

	public void configure()
	{
	}

	public Properties getConfiguration()
	{
		return properties;
	}
}
