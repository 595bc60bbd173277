package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The GDELink action.
 *
 */
public class GDELinkAction extends AbstractAIFAction
{




	/**
	 * Creates a new <code>GDELinkAction</code>
	 *
	 * @param _pseApp. The AIFApplication instance
	 * @param _frame. The desktop/frame the action will run
	 * @param _actionKey. The key to retrieve the action from the Registry
	 */
	public GDELinkAction(AbstractBOMLineViewerApplication _pseApp, Frame _frame, String _actionKey)
	{
		super(_pseApp, _frame, _actionKey);
		// The frame goes only to the superclass; vApp is kept for the selection and the desktop.
		vApp = _pseApp;
	}

	/**
	 * Creates a new <code>GDELinkAction</code>
	 *
	 * @param _vApp. The BOMLineViewerApplication instance that the action will belong to
	 * @param key. The key to retrieve the action from the Registry
	 */
	public GDELinkAction(AbstractBOMLineViewerApplication _vApp, String key) {
		super(_vApp, key);
		vApp = _vApp;
	}

	/**
	 * Creates and executes the registered GDE link command for the selected BOM lines
	 */
	public void run()
	{
		try {
			// Message text comes from this class's registry, while the command is created through
			// the inherited registry field.
			Registry reg = Registry.getRegistry(this);
			IMANComponentBOMLine[] selectedBOMLines = null;
			if (vApp != null) {
				selectedBOMLines = vApp.getViewableTreeTable().getSelectedBOMLines();
			}
			// A null selection, including the case where vApp is null, returns silently; an empty
			// one posts an error.
			if (selectedBOMLines == null) {
				return;
			}
			if (selectedBOMLines.length == 0){
				MessageBox msgBox = new MessageBox(vApp.getDesktop(), reg.getString("noLineSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			// The command comes from the "gdelinkCommand" registry entry and takes the desktop and
			// selected lines. A null result runs nothing.
			AbstractAIFCommand cmd = (AbstractAIFCommand)
			registry.newInstanceFor("gdelinkCommand", new Object[]{vApp.getDesktop(), selectedBOMLines});
			if (cmd != null)
				cmd.executeModeless();
		}
		catch (Exception e)
		{
			MessageBox msgBox = new MessageBox(vApp.getDesktop(), e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}// end run()

	private AbstractBOMLineViewerApplication vApp;
}
