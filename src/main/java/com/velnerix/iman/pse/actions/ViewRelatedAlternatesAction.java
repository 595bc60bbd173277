/*
 * Runs a registry-configured command on one selected BOM line to show its related alternates. run
 * requires exactly one target and casts it to a BOM line. It then looks up the command class by
 * this action's command key and runs it modally, with the application and the line as constructor
 * arguments.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ViewRelatedAlternatesAction extends AbstractAIFAction {
	PSEApplication pseApp;

	public ViewRelatedAlternatesAction(PSEApplication app, String cmdId) {
		super(app, app.getDesktop(), cmdId);
		this.pseApp = app;
	}

	public void run() {
		AIFComponentContext[] targets = pseApp.getTargetContexts();
		
		if(targets!=null  && targets.length==1) {
			//get BOMLines we are interested in from the desktop selection
			IMANComponentBOMLine bomLine = null;

			try {
				bomLine = (IMANComponentBOMLine)targets[0].getComponent();
			} catch (ClassCastException e) {
				Registry reg = Registry.getRegistry(this);
				MessageBox.post(reg.getString("notABOMLine"),
						reg.getString("notABOMLine.TITLE"), MessageBox.ERROR);
				return;
			}
			try {
				String cmdKey = getCommandKey();
				if (cmdKey == null) {
					return;
				}
				// The registry builds the command from the key; failures from here on are only
				// printed to the stack trace and are not shown to the user.
				AbstractAIFCommand com = (AbstractAIFCommand) registry.newInstanceFor(cmdKey, new Object[]{ application, bomLine});
				if (com != null) {
					com.executeModal();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}		
		}
		else {
			Registry reg = Registry.getRegistry(this);
			MessageBox.post(reg.getString("selectSingleBOMLine"),
					reg.getString("selectSingleBOMLine.TITLE"), MessageBox.ERROR);
		}
	}
}
