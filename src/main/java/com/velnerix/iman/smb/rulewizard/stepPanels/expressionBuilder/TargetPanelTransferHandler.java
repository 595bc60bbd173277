package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drop handler that turns a dropped FunctionTemplate into a new Function in the target panel's
 * model.
 */
public class TargetPanelTransferHandler extends TransferHandler {

    DataFlavor functionTemplateFlavor;

    /**
     * JVM-local flavor for FunctionTemplate. A source must offer a flavor with this representation
     * class.
     */
    String localfunctionTemplateType = DataFlavor.javaJVMLocalObjectMimeType
	    + ";class="
	    + "com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.FunctionTemplate";

    public TargetPanelTransferHandler() {
	super();
	try {
	    functionTemplateFlavor = new DataFlavor(localfunctionTemplateType);
	}
	catch (ClassNotFoundException e) {

	}

    }

    /**
     * Invoked on a drag or paste. Returns true if any of the
     * <code>DataFlavors</code> has the representation class of the function
     * template flavor.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {

	for (int i = 0; i < flavors.length; i++) {

	    // Only the representation class is compared, so MIME type and parameters are ignored.
	    if (functionTemplateFlavor.getRepresentationClass().equals(
		    flavors[i].getRepresentationClass())) {

		return true;

	    }

	}

	return false;

    }

    /**
     * Causes the Transferable t to be imported into the JComponent c. Imports
     * will either happen through cut/paste operations or through a drag and
     * drop operation. If the import was successful true is returned. Otherwise,
     * if the import could not be completed false will be returned.
     */

    public boolean importData(JComponent c, Transferable t) {

	if (canImport(c, t.getTransferDataFlavors())) {

	    try {

		// Requests data with this handler's own flavor, not the one the source listed.
		FunctionTemplate functionTemplate = (FunctionTemplate) t.getTransferData(functionTemplateFlavor);

		// The model fires a change event, so the panel rebuilds immediately.
		importFunctionTemplate(c, functionTemplate);

		return true;

	    }
	    catch (UnsupportedFlavorException ufe) {

	    }
	    catch (IOException ieo) {

	    }

	}
	// Reached when no flavor matches or the data could not be read. Nothing is added.
	return false;
    }

    protected void importFunctionTemplate(JComponent c,
	    FunctionTemplate functionTemplate) {

	// Only a TargetPanel receives the function.
	if (c instanceof TargetPanel) {

	    ((TargetPanel) c).getPanelModel().addFunction(functionTemplate);

	}

    }

}
