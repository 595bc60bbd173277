/*
 * Alternate-ID dialog used when revising an identifier. The constructor copies the command's
 * session and targets before building the UI. initUI reads the first target's icon, context and
 * type, builds the inherited UI, and then labels the header with the target's name, context and
 * type.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.NewAlternateIdDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class ReviseIdDialog extends NewAlternateIdDialog { 

public ReviseIdDialog(ReviseCommand command) {
	super(command.parentFrame, true);

	session = command.session;
	targetArray = command.targetArray;
	// targetArray must be set before this call, because initUI reads targetArray[0] before it
	// calls the parent's initUI.
	initUI();
}
public void initUI() {
	
	com.velnerix.iman.kernel.IMANComponentIdentifier id = null;
	ImageIcon dialogImage = null;
	String[] targetProps = null;
	
	try {
		id = (com.velnerix.iman.kernel.IMANComponentIdentifier) 
													targetArray[0];
		dialogImage = IMANTypeRenderer.getIcon(id);
		targetProps = id.getProperties(new String[]{"idcontext", 
													"object_type"});
	}
	catch (IMANException e)	{
		if (com.velnerix.util.log.Debug.isOn("AlternateId")) {
			e.printStackTrace();
		}
		com.velnerix.util.MessageBox.post(parentFrame, e);
		// On failure the parent UI is never built, so the dialog has none of its inherited
		// components.
		return;
	}

	super.initUI();

	Registry r = Registry.getRegistry(this);
	
	// targetProps holds idcontext and then object_type, in the order they were requested above.
	String imageText = r.getString("basedOn") + " " + targetArray[0].toString()+
			" (" + r.getString("idContext") + targetProps[0] +
			"/" + r.getString("idType") + targetProps[1] + ")";
	dialogIcon.setText(imageText);
	if (dialogImage != null) {
		dialogIcon.setIcon(dialogImage);
	}

}
public IMANComponentItemRevision getRevision() {
	// Delegates to the wizard panel, which returns the revision selected in its combo box.
	return ((ReviseIdPanel) dialogPanel).getRevision();
}
}
