package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The ImplementedBy action.
 * 
 */
public class ImplementedByAction extends AbstractAIFAction
{
	
	
	/**
	 * Creates a new <code>ImplementedByAction</code>
	 * 
	 * @param _pseApp.
	 *            The AIFApplication instance
	 * @param _frame.
	 *            The desktop/frame the action will run 
	 * @param key.
	 *            The key to retrieve the action from the Registry
	 */
	public ImplementedByAction(
			AbstractBOMLineViewerApplication _pseApp,
			Frame _frame,
			String key)
	{
		super(_pseApp, _frame, key);
		// The frame goes only to the superclass; vApp is kept for the selection and the desktop.
		vApp = _pseApp;
	}
	
	/**
	 * Creates a new <code>ImplementedByAction</code>
	 * 
	 * @param _vApp.
	 *            The BOMLineViewerApplication instance that the action will belong
	 *            to
	 * @param _actionKey.
	 *            The key to retrieve the action from the Registry
	 */
	public ImplementedByAction(AbstractBOMLineViewerApplication _vApp, String _actionKey) {
		super(_vApp, _actionKey);
		vApp = _vApp;
	}
	
	/**
	 * Creates and executes the registered implemented-by command for the selected BOM lines
	 */	 
	public void run()
	{
		try {
			IMANComponentBOMLine[] selectedBOMLines = null;
			// Message text comes from this class's registry, while the command is created through
			// the inherited registry field.
			Registry reg = Registry.getRegistry(this);
			if (vApp != null) {
				selectedBOMLines = vApp.getViewableTreeTable().getSelectedBOMLines();
			}
			
			// A null selection, including the case where vApp is null, returns silently; only an
			// empty selection posts an error.
			if (selectedBOMLines == null) {
				return;
			}
			if (selectedBOMLines.length == 0){
				MessageBox msgBox = new MessageBox(vApp.getDesktop(), reg.getString("noLineSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}
			// The command is built from the "implementedByCommand" registry entry with the desktop
			// and the selected lines; a null result means nothing runs.
			AbstractAIFCommand cmd = (AbstractAIFCommand)
			registry.newInstanceFor("implementedByCommand", new Object[]{vApp.getDesktop(), selectedBOMLines});
			if (cmd != null) {
				cmd.executeModeless();
			}
		}
		catch (Exception e)
		{
			MessageBox msgBox = new MessageBox(vApp.getDesktop(), e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
	
	private AbstractBOMLineViewerApplication vApp;
}
