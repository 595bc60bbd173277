/*
 * Gives the find application the navigator's menu bar by passing the application straight to the
 * navigator menu bar.
 */
package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.navigator.NavigatorApplicationMenuBar;

/**
 * Menu bar for the find application
 */
public class FindApplicationMenuBar extends NavigatorApplicationMenuBar
{
	/**
	 * Constructor
	 */	
	public FindApplicationMenuBar(AbstractAIFUIApplication theApplication)
	{
		super(theApplication);
	}
}
