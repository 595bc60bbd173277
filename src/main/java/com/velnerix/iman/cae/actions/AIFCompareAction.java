/*
 * Opens a registry-configured compare command on the first selected BOM line. run rejects a null
 * selection, or a first target whose type is not BOMLine, with a message from this class's
 * registry. Otherwise it builds the command through the inherited registry under the command key,
 * runs it modally and posts any exception.
 */
package com.velnerix.iman.cae.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Responsible for executing AIF Compare Tool Command
 * 
 */
public class AIFCompareAction  extends AbstractAIFAction{

	/**
	 * Looked up again on every run and only supplies message text, while the command itself comes
	 * from the inherited registry.
	 */
	private Registry reg;
	private IMANComponentBOMLine bomLine;
	
	public AIFCompareAction(AbstractAIFApplication application, Frame parent, String name) {
		super(application, parent, name);

	}
	
	public AIFCompareAction(AbstractAIFUIApplication application, String name) {
		super(application, name);
	}
	
	public void run() {
		InterfaceAIFComponent[] targets;
		reg = Registry.getRegistry(this);
				
		try	{
			targets = application.getTargetComponents();
			if (targets == null) {
				MessageBox.post(reg.getString("noObjectSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			// Only the first target is checked and used; an empty array makes targets[0] throw,
			// and the catch below posts that exception.
			if(!validateCompType(targets[0])) {
				MessageBox.post(reg.getString("InvalidObjectSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			
			bomLine = (IMANComponentBOMLine) targets[0];
			String commandID = getCommandKey();
			if(commandID==null)
				return;
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandID, new Object[] {bomLine});
			if(command != null)
				command.executeModal();
		}
		catch(Exception E) {
			MessageBox.post(E);
		}
	}
	
	private boolean validateCompType(InterfaceAIFComponent comp) {
		// Case-insensitive, so a type of bomline also passes.
		if(comp.getType().equalsIgnoreCase("BOMLine"))
			return true;
		else 
			return false;
	}
}
