/*
 * Switches the process designer or process viewer application to mode 1 through its setMode
 * method; in any other application run does nothing.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;

public class BrowseAction extends AbstractAIFAction
{
	public BrowseAction(AbstractAIFUIApplication app, String name)
	{
		super(app, name);
	}
	
	public void run()
	{
		if (this.application instanceof ProcessDesignerApplication)
		{
			((ProcessDesignerApplication)this.application).setMode(
				1);
		}
		else if ( this.application instanceof ProcessViewerApplication )
		{
			((ProcessViewerApplication)this.application).setMode(
				1);
		}
	}
}
