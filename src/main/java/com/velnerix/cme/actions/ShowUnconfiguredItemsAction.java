/*
 * Turns the show-unconfigured-items check box into both a stored preference and a tree update.
 * After confirming there is a selection, run writes the check box state to the
 * PSEShowUnconfigdVarPref preference as "1" or "0". If the current configurable is a CME BOM tree
 * panel, run then queues a session operation that applies the same flag to that panel. The session
 * captured in the constructor is used only for that queueing.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

public class ShowUnconfiguredItemsAction extends AbstractAIFAction
{
	public ShowUnconfiguredItemsAction(AbstractBOMLineViewerApplication app, String sActionName)
	{
		super(app, app.getDesktop(), sActionName);
		theApp = app;
		m_session = (IMANSession)theApp.getSession();
	}

	@Override
	public void run()
	{
		Registry reg = Registry.getRegistry(this);

		try
		{					
			// With no target contexts the action stops before writing the preference, so both the
			// stored value and the tree stay unchanged.
			if (application.getTargetContexts() == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"),reg.getString("error.TITLE"),MessageBox.ERROR);
				return;
			}
			IMANPreferenceService prefServ = ((IMANSession)theApp.getSession()).getPreferenceService();
			AbstractCMEApplicationMenuBar appViewMenu = (AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar();
			JCheckBoxMenuItem unconfigItemsMenuItem = (JCheckBoxMenuItem)appViewMenu.findMPPMenuItem("showUnconfiguredItemsAction");
			// Declared final because the anonymous operation below captures it. Its value is fixed
			// at the moment run reads the check box.
			final boolean showUnconfItems = unconfigItemsMenuItem.getState();
			if (showUnconfItems)
			{
				prefServ.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", "1");
			}
			else
			{
				prefServ.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", "0");
			}
			final InterfaceConfigurable cfg = theApp.getCurrentConfigurable();
			if (cfg != null && cfg instanceof InterfaceCMEBOMTreePanel)
			{
				AbstractAIFOperation op = new AbstractAIFOperation()
				{
					public void executeOperation()
					{
						try
						{
							InterfaceCMEBOMTreePanel cmeBOMTree = (InterfaceCMEBOMTreePanel)cfg;
							cmeBOMTree.showUnconfiguredVariants(showUnconfItems);
						}
						catch (Exception e)
						{
							MessageBox.post(getCurrentDesktop(),e);
							e.printStackTrace();
						}
					}
				};
				// The tree update goes through the session queue instead of running inline. Errors
				// inside the operation are posted against the current desktop by its own catch,
				// not by the outer catch.
				m_session.queueOperation(op);
			}
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	private AbstractBOMLineViewerApplication theApp;
	private IMANSession m_session;
} // end class ShowUnconfiguredItemsAction
