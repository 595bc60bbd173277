/*
 * Operation that creates a revision-level alternate identifier. createNewIds derives one new
 * identifier from the target for the revision chosen in the dialog. setProperties copies values
 * from the basic and additional-info steps, saveNewComponent saves and unlocks the identifier, and
 * setOptions can make it the revision's default display ID. Each later step reads newIds, so
 * createNewIds must run first.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.NewAlternateIdOperation;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANException;

public class ReviseIdOperation extends NewAlternateIdOperation{

	public ReviseIdOperation(ReviseIdDialog dialog) {
		super(dialog);
	}
	public void createNewIds() throws IMANException {

		com.velnerix.iman.kernel.IMANComponentIdentifier id = 
			(com.velnerix.iman.kernel.IMANComponentIdentifier) targetArray[0];
		// The new identifier is tied to the revision selected in the dialog's combo box; a null
		// selection is passed on as is.
		IMANComponentIdentifier newId = id.createAltRevIdentifier(
									  ((ReviseIdDialog) dialog).getRevision());

		// Exactly one identifier is produced, so the later steps use only element 0.
		newIds = new IMANComponentIdentifier[] {newId };
	}
	public void setProperties() throws Exception {
																		   
		// The panel at the basic-info step must be a ReviseIdInfoPanel; the value 1 is passed to
		// saveProperties as is.
		int panel = dialog.dialogPanel.getBasicInfoStep();
		((ReviseIdInfoPanel) dialog.dialogPanel.stepPanels.get(panel)).saveProperties(newIds[0], 1);

		panel = dialog.dialogPanel.getAdditionalRevInfoStep();
		((com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel) dialog.dialogPanel.stepPanels.get(panel)).saveAdditionalProperty(newIds[0]);
	}
	public void saveNewComponent() throws IMANException {
		// Only the first identifier is saved while all of them are unlocked; with a single element
		// these are the same.
		newIds[0].save();
		for (int i = 0; i < newIds.length; i ++) {
			newIds[i].unlock();
		}
	}
	public void setOptions() throws IMANException {

		com.velnerix.iman.kernel.IMANComponentItemRevision rev =
			((ReviseIdDialog) dialog).getRevision();

		// When the inherited revDisplay flag is set, the selected revision's id_dispdefault points
		// at the new identifier.
		if (revDisplay) {
			rev.setReferenceProperty("id_dispdefault",
									 newIds[0]);
		}
	}
}
