/*
 * Subclass of ExplorerApplicationPanel whose only code hands the application to the superclass
 * constructor.
 */
package com.velnerix.mechatronics.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;

public class MechatronicsExplorerApplicationPanel extends ExplorerApplicationPanel
{

	public MechatronicsExplorerApplicationPanel(AbstractAIFUIApplication application)
	{
		super(application);
	}

}
