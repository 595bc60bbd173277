/*
 * Mirrors the checked state of the show-unconfigured-changes menu item onto the application's
 * current configurable, but only when that configurable is a CME BOM tree panel. The flag is read
 * from the check box each time run executes and is never stored in the action, so the action
 * follows whatever the menu item currently shows.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;

public class ShowUnconfiguredChangesAction extends AbstractAIFAction
{
	public ShowUnconfiguredChangesAction(AbstractBOMLineViewerApplication app, String sActionName)
	{
		super(app, app.getDesktop(), sActionName);
		m_app = app;
	}

	public void run()
	{
		try
		{
			AbstractCMEApplicationMenuBar appViewMenu = (AbstractCMEApplicationMenuBar)m_app.getApplicationMenuBar();
			JCheckBoxMenuItem unconfigChgsMenuItem = (JCheckBoxMenuItem)appViewMenu.findMPPMenuItem("showUnconfiguredChangesAction");
			boolean showUnconfChgs = unconfigChgsMenuItem.getState();
			InterfaceConfigurable configurable = m_app.getCurrentConfigurable();
			// A null configurable or one that is not a CME BOM tree panel is skipped without a
			// message. A missing or differently typed menu item makes a cast or call above fail,
			// and the catch below reports it.
			if (configurable != null && configurable instanceof InterfaceCMEBOMTreePanel)
			{
				InterfaceCMEBOMTreePanel cmeBOMTree = (InterfaceCMEBOMTreePanel)configurable;
				cmeBOMTree.showUnconfiguredChanges(showUnconfChgs);
			}
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}
	private AbstractBOMLineViewerApplication m_app;

} // end class ShowUnconfiguredChangesAction
