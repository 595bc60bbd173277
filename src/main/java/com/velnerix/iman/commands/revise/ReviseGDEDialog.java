/*
 * Save-as dialog for a GDE reached from a revise command. It copies the target under the name
 * typed in the dialog and sets the description. It then substitutes the copy into the command's
 * GDE line and refreshes that line and its window so that views pick up the change.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.saveas.SaveFormAsDialog;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;

public class ReviseGDEDialog extends SaveFormAsDialog {

	IMANComponentGDELine gdeLineComp = null;

public ReviseGDEDialog(ReviseCommand command) 
{ 
	super(command.parentFrame, command.targetArray[0]);
	this.target = command.targetArray[0];
	// The command's BOM line must be a GDE line, because saveComponentAs substitutes the copy into
	// it.
	gdeLineComp = (IMANComponentGDELine)command.bomLineComp;
	this.session = command.session;
}
/**
 * Saves the GDE under the new name and substitutes it in the GDE line.
 */
 public void saveComponentAs() 
{	
	try
	{
		// If saveAs returns null, the description and substitution steps are skipped without any
		// message.
		IMANComponentGDE gdeObj = (IMANComponentGDE)((IMANComponentGDE)target).saveAs(nameField.getText());
		if (gdeObj != null)
		{
			String description = descArea.getText();
			if (description != null) {
				gdeObj.setProperty("object_desc", description);
			}

			// The line's child and property caches are cleared before refresh, so the refresh
			// reloads them for the substituted GDE.
			gdeLineComp.substituteGDE(gdeObj);
			gdeLineComp.clearChildrenCache();
			gdeLineComp.clearCache("_update_all_");
			gdeLineComp.clearCache();

		gdeLineComp.refresh();
		gdeLineComp.fireComponentChangeEvent();
		gdeLineComp.window().fireChangeEvent();
		}
	}
		catch(Exception ex)
	{
		// Any failure, including one during substitution, is shown in a modal message box rather
		// than thrown.
		com.velnerix.util.MessageBox msgBox = new com.velnerix.util.MessageBox(ex);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	}
}
}
