/*
 * Subclass of ExplorerApplication whose constructor passes the desktop to the superclass, and
 * which declares a protected panel field.
 */
package com.velnerix.mechatronics.explorer;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.explorer.ExplorerApplication;

public class MechatronicsExplorerApplication extends ExplorerApplication
{
	protected MechatronicsExplorerApplicationPanel applicationPanel;	
	
	public MechatronicsExplorerApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
	}
	
}
