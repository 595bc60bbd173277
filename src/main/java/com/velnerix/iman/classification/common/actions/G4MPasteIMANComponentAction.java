/*
 * Pastes from the AIF clipboard. It reads a Vector under the "AIF Vector" flavor and opens its
 * first element through a G4MOpenOperation whose message comes from the registry. Any failure is
 * shown by the catch and the status is then reset to ready, such as an unsupported flavor, an
 * empty vector (elementAt(0) throws), or an element that is not an IMANComponent.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.operations.G4MOpenOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class G4MPasteIMANComponentAction
    extends AbstractG4MAction {

    public G4MPasteIMANComponentAction(AbstractG4MContext context,
                        java.lang.String actionSpec,
                        java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        application.getSession().setStatus("Paste iMAN Component from Clipbord");
        try {

	  Transferable contents = AIFPortal.getClipboard().getContents(this);
	    DataFlavor flavor = null;
	    Vector comps = null;

	  // Read errors are passed on, and the outer catch shows them.
	    comps = new Vector();
            flavor = new DataFlavor(Vector.class, "AIF Vector");

            // The new Vector created above is replaced by whatever the clipboard returns for this
            // flavor.
            comps = (Vector)contents.getTransferData(flavor);
            if(comps.size() > 1) {
	    }

          // Only the first element is opened; any further elements in the vector are left alone.
          IMANComponent comp = (IMANComponent) comps.elementAt(0);

          G4MOpenOperation op = new G4MOpenOperation(m_context,
	    m_context.getRegistry().getString("g4mOpenOperation.MESSAGE"));

          op.setComponent(comp);
          op.executeOperation();

        }
        catch(Exception ex) {
            MessageBox.post(ex);
        }
        application.getSession().setReadyStatus();
    }
}
