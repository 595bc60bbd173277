/*
 * Opens the revision rule dialog on a PSE application's BOM panel, whether the action was created
 * in a PSE application or in the architecture modeler. run takes the PSE application directly, or
 * asks the modeler for one. If the modeler has none, it posts an error built from the modeler's
 * registry; otherwise it builds and runs the dialog with false as its third argument.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ViewSetRevRuleAction extends AbstractAIFAction {

	AbstractIMANApplication imanApp;

	/**
	 * @param app :application into which the object is selected
	 * @param cmdId :command id
	 */
	public ViewSetRevRuleAction(AbstractIMANApplication app, String cmdId) {
		super(app, app.getDesktop(), cmdId);
		this.imanApp = app;
	}

	public void run() {
		PSEApplication pseA = null;

		// The modeler registry is loaded by name, and every lookup below passes a fallback text
		// used when the key is absent.
		Registry reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");

		//check whether the action is invoked from PSE/Architecture modeler application 
		if (imanApp instanceof PSEApplication)
			pseA = (PSEApplication) imanApp;
		
		else if (imanApp instanceof ArchitectureModelerApplication) {
			pseA = ((ArchitectureModelerApplication) imanApp).getPSEApplication();
			
			// When the modeler holds no PSE application there is no BOM panel for the dialog, so
			// an error is posted and run ends.
			if (pseA == null) {
				String msg = reg.getString("noProperContextFound",
						"No appropriate context found for invoking Named Variant Expression Dialog.\nPlease make sure that you are in the context of a BOMWindow.");

				MessageBox.post(imanApp.getDesktop(),
						msg,
						reg.getString( "com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication.TITLE",
								"ArchitectureModeler Application") + " : "
								+ reg.getString("editNamedVariantExpressionActionLabel.TITLE", "Edit Named Variant Expression Action"), MessageBox.ERROR);
				return;
			}
		}

		ViewSetRevRuleDialog viewSetRevRuleDialog = new ViewSetRevRuleDialog(
				pseA, pseA.getBOMPanel(), false);
		viewSetRevRuleDialog.run();
	}
}
