package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The Disconnect action.
 *
 */
public class DisconnectAction extends AbstractAIFAction
{



	/**
	 * Creates a new <code>DisconnectAction</code>
	 *
	 * @param _pseApp . The application that the action will belong to
	 * @param _frame . The desktop/frame the action will be running within
	 * @param actionKey . The key to retrieve the action from the Registry
	 */
	public DisconnectAction(AbstractBOMLineViewerApplication _pseApp, Frame _frame, String actionKey)
	{
		// The frame is passed to the superclass, and vApp keeps the application for reading the
		// selection in run().
		super(_pseApp, _frame, actionKey);
		vApp = _pseApp;

	}

	/**
	 * Creates a new <code>DisconnectAction</code>
	 *
	 * @param _vApp . The BOMLineViewerApplication instance that the action will belong to
	 * @param actionKey . The key to retrieve the action from the Registry
	 */
	public DisconnectAction(AbstractBOMLineViewerApplication _vApp, String actionKey) {
		super(_vApp, actionKey);
		vApp = _vApp;
	}

	/**
	 * Creates and executes the registered disconnect command for the selected BOM lines
	 */
	public void run()
	{
		try {
			IMANComponentBOMLine[] selectedBOMLines = null;
			// Message text comes from this class's registry, while the command below is created
			// through the inherited registry field.
			Registry reg = Registry.getRegistry(this);
			if (vApp != null) {
				selectedBOMLines = vApp.getViewableTreeTable().getSelectedBOMLines();
			}

			// A null selection, including the case where vApp is null, ends silently; only an
			// empty selection posts an error.
			if (selectedBOMLines == null) {
				return;
			}
			if (selectedBOMLines.length == 0){
				MessageBox msgBox = new MessageBox(vApp.getDesktop(), reg.getString("noLineSelected"),reg.getString("error.TITLE"), MessageBox.ERROR);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			// The command is built from the "disconnectCommand" registry entry with the desktop
			// and the selected lines; a null result runs nothing.
			AbstractAIFCommand cmd = (AbstractAIFCommand)
			registry.newInstanceFor("disconnectCommand", new Object[]{vApp.getDesktop(), selectedBOMLines});
			if (cmd != null) {
				cmd.executeModeless();
			}
		} catch (Exception e) {
			MessageBox msgBox = new MessageBox(vApp.getDesktop(), e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
	private AbstractBOMLineViewerApplication vApp;
}
