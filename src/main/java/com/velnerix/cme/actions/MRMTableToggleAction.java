/*
 * Shows or hides the table pane of the MRM main panel's vertical split pane. While the pane is
 * hidden, the divider position is kept as a fraction of the split pane's height, and it is
 * restored when the pane is shown again. If the application is not an MRMApplication, nothing
 * happens.
 */
package com.velnerix.cme.actions;

import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.cme.mrm.MRMTablePane;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.util.MessageBox;

import javax.swing.JSplitPane;

/** 
 * This class presents the action to show/hide the table pane
 * of the MRM main panel.
 */
public class MRMTableToggleAction extends AbstractG4MAction
{
	/**
	 * Holds a fraction of the split height, not pixels; 0.75 is used if the pane is first shown
	 * before it has ever been hidden.
	 */
	double m_TableDividerLocation = .75;
	
	public MRMTableToggleAction(AbstractG4MContext context, String actionName, String actionSpec)
	{
		super(context, actionName, actionSpec);
	}
	
	/*
	 * Toggle the table pane, remembering the relative divider location while hidden.
	 */
	public void run()
	{
		try
		{
			if (application instanceof MRMApplication)
			{
				MRMMainPanel theMainPanel = 
					((MRMApplicationPanel) ((MRMApplication)application).getApplicationPanel()).getMainPanel();
				JSplitPane theVerticalSplitPane = theMainPanel.getVerticalSplitPane();
				MRMTablePane theTablePane = theMainPanel.getTablePane();

				if (theTablePane.isVisible())
				{
					// Converts pixels to a fraction, for example a divider at 450 of 600 pixels
					// gives 0.75.
					m_TableDividerLocation = theVerticalSplitPane.getDividerLocation();
					m_TableDividerLocation /= theVerticalSplitPane.getHeight();
					theTablePane.setVisible(false);
				}
				else
				{
					// The double overload of setDividerLocation takes a proportion of the pane
					// size, which matches the stored fraction.
					theVerticalSplitPane.setDividerLocation(m_TableDividerLocation);
					theTablePane.setVisible(true);
				}
				theVerticalSplitPane.resetToPreferredSizes();
			}				
		}
		catch (Exception ex)
		{
			// Exceptions are posted in a message box.
			MessageBox.post(ex);
		}					
	}
}
