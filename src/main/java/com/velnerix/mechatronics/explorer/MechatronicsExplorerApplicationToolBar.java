/*
 * Subclass of ExplorerApplicationToolBar whose only code hands the application to the superclass
 * constructor.
 */
package com.velnerix.mechatronics.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.explorer.ExplorerApplicationToolBar;

public class MechatronicsExplorerApplicationToolBar extends ExplorerApplicationToolBar
{

	public MechatronicsExplorerApplicationToolBar(AbstractAIFUIApplication application)
	{
		super(application);		
	}

}
