/*
 * Gives the find application the navigator's tool bar by passing the application unchanged to the
 * navigator tool bar constructor.
 */
package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.navigator.NavigatorApplicationToolBar;

/**
 * Sets up tool bar for find application
 *
 */
public class FindApplicationToolBar extends NavigatorApplicationToolBar
{
	FindApplication findApplication;

	/**
	 * Constructor
	 */
	public FindApplicationToolBar(AbstractAIFUIApplication theApplication)
	{
        super(theApplication);
	}
}
