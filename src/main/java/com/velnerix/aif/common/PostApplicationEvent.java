package com.velnerix.aif.common;

import java.util.EventObject;

/**
 *  An event that occurs when the application is to be posted.
 */

public class PostApplicationEvent extends EventObject
{
	/**
	 * Class name of the application to post, stored as passed.
	 */
	private String appClassName;

	public PostApplicationEvent(Object source, String appClassName)
	{
		super(source);
		this.appClassName = appClassName;
	}

	public String getApplicationClassName()
	{
		return appClassName;
	}
}
