/*
 * Hosts a NewPerformSignoffTaskPanel for a target task and shows it when run is called; building
 * the panel happens in the constructor.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class NewPerformSignoffDialog extends AbstractAIFDialog {
	
	protected Frame parentFrame = null;
	private Registry registry = null;
	private IMANComponentTask task = null;
	private NewPerformSignoffTaskPanel signoffPanel = null;
	private AIFDesktop desktop = null;
	private static final String COMMAND_TITLE_REG_KEY = "performSignoffTitle"; 
	
	public NewPerformSignoffDialog(Frame parent, InterfaceAIFComponent target) {
		super(parent, false);
		this.parentFrame = parent;
		// A target that is not a task leaves task null, and null is still passed on to the panel.
		if(target instanceof IMANComponentTask){
			task = (IMANComponentTask)target;
		}
		// desktop stays null when the parent is not an AIFDesktop.
		if(parent instanceof AIFDesktop){
			desktop = (AIFDesktop)parent;
		}
		initDialog();
	}
	
	/**
	 * If the registry lookup or building the panel fails, the error is shown (modally when there
	 * is a parent frame), and signoffPanel stays null, so run does nothing.
	 */
	private void initDialog() {
		MessageBox messageBox;

		try {
			registry = Registry.getRegistry(this); 
			setTitle(registry.getString(COMMAND_TITLE_REG_KEY));
		
			signoffPanel = new NewPerformSignoffTaskPanel(desktop, this, task);
			getContentPane().add(signoffPanel);
		} catch (Exception e) {
			messageBox = null;
			if (parentFrame != null) {
				messageBox = new MessageBox(parentFrame, e);
				messageBox.setModal(true);
			} else {
				messageBox = new MessageBox(e);
			}

			messageBox.setVisible(true);
			return;
		}

		pack();
		centerToScreen(1.5, 1.0);
	}

	public void run() {
		if (signoffPanel == null) {
			return;
		}
		setVisible(true);
		signoffPanel.setFocus(); //setup the focus on launch
	}

}
