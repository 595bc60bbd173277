/*
 * Makes the occurrence type filter of the active BOP window in the MPP application visible or
 * hidden, following the state of the menu check box found under the key applyOccFilterAction. Run
 * does nothing in any other application. Any exception raised by the window lookup, the menu
 * search or the casts is posted in a message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;

public class ApplyOccTypeFilterAction extends AbstractAIFAction
{
	private AbstractBOMLineViewerApplication theApp;

	public ApplyOccTypeFilterAction(AbstractBOMLineViewerApplication theApp, String action)
	{
		super(theApp, theApp.getDesktop(), action);
		this.theApp = theApp;
	}

	public void run()
	{
		if(!(theApp instanceof MPPApplication))
		{
			return;
		}
		
		MPPApplication mfgApp = (MPPApplication) theApp;
		
		try
		{
			IMANComponentBOMWindow theWindow = mfgApp.getActiveBOMWindow();
			// A BOM window that is not an IMANComponentBOPWindow leaves the filter untouched.
			if(theWindow instanceof IMANComponentBOPWindow)
			{
				//Show or hide the occurrence type filter according to the menu check box
				JCheckBoxMenuItem occFilterItem = (JCheckBoxMenuItem)((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).findMPPMenuItem("applyOccFilterAction");
				((IMANComponentBOPWindow)theWindow).showOrHideOccTypeFilter(occFilterItem.getState());
			}
		}
		catch (Exception exception)
		{
			MessageBox.post(exception);
		}
	}
}
