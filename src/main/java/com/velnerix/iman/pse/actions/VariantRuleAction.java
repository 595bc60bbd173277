package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.sosvi.SelectedOptionSetDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * 
 * Variant configuration action 
 * 
 * Open variant specifications dialog for currently selected BOM line.
 * 
 */
public class VariantRuleAction extends VariantConfigurationAction {

	/**
	 * Construct a new action to show variant configuration for selected BOM line.
	 * 
	 * @param app application instance
	 * @param commandId command Id
	 */
	public VariantRuleAction(AbstractAIFUIApplication app, String commandId) {
		super(app, commandId);
		// In Architecture Modeler both application fields are replaced by its PSE application. The
		// base class's BOM-editing check and the dialogs then see the PSE application.
		if (app instanceof ArchitectureModelerApplication) {
			// get access to Variant Rule dialog through PSEApplication
			PSEApplication pseApplication = ((ArchitectureModelerApplication) app).getPSEApplication();
			theApplication = pseApplication;
			application = pseApplication;
		}
	}

	protected AbstractAIFDialog getDialog(IMANComponentBOMLine bomLine)
	throws IMANException {
		if (bomLine != null && bomLine instanceof IMANComponentGDELine) {
			Registry reg = Registry.getRegistry(this);
			MessageBox.post(reg.getString("notAItemBOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
			return null;
		}
		// Modular or hybrid sessions get the selected option set dialog. Legacy sessions get the
		// variant rule dialog for the selected line itself.
		if (VariantsMode.isModularOrHybrid((IMANSession) theApplication.getSession())) {
			IMANComponentBOMLine input = bomLine;
			// In modular or hybrid mode the application must be an
			// AbstractBOMLineViewerApplication, or this cast throws.
			if (((AbstractBOMLineViewerApplication)theApplication).isVariantConfigAtRootOnly()) {
				// configuration at root only: use the top line of the BOM window
				IMANComponentBOMWindow win = bomLine.window();
				input = win.getTopBOMLine();
			} 
			return new SelectedOptionSetDialog(parent, theApplication, input);
		} else {
			return new VariantRuleDialog(parent, theApplication, bomLine);
		}
	}
}
