/*
 * Opens the variant item update dialog for exactly one selected BOM line. run replaces the base
 * selection logic: it needs a BOM editing application and a single selected line, with no top-line
 * fallback, before it calls getDialog. getDialog refuses GDE lines, items that are already variant
 * items, and lines on the item's first revision. In each of those cases it posts an error and
 * returns null; otherwise it builds the dialog.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.variants.sosvi.viupdate.VariantItemUpdateDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class VariantItemUpdateAction extends VariantConfigurationAction {

    public VariantItemUpdateAction(AbstractAIFUIApplication app, String commandId) {
        super(app, commandId);
    }

    protected AbstractAIFDialog getDialog(IMANComponentBOMLine bomLine) throws IMANException {
        if (bomLine != null && bomLine instanceof IMANComponentGDELine) {
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(reg.getString("notAItemBOMLine"), reg.getString("upadteVi.title"), MessageBox.ERROR);
            return null;

        }

        // Updating applies only to generic items, so an item that reports isVi is refused.
        if(bomLine.getItem().isVi()) {
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(reg.getString("updateVi.notGenericItem"), reg.getString("upadteVi.title"), MessageBox.ERROR);
            return null;
        }

    // Update is not allowed when the line's revision is the item's first revision
        boolean isEnabledUpdateVi = validateItemRevForUpdate(bomLine);
    if(!isEnabledUpdateVi) {
       Registry reg = Registry.getRegistry(this);
       MessageBox.post(reg.getString("updateVi.firstItemRevisionMsg"), reg.getString("upadteVi.title"), MessageBox.ERROR);
       return null;
     }
        else {
            return new VariantItemUpdateDialog(parent, theApplication, bomLine);
        }
    }

    /**
     * Returns false only when the line's revision is the same object as the first entry of the
     * item's revision_list. Example: with the list [A, B], a line on A gives false and a line on B
     * gives true. If reading the list fails, the error is shown and the method returns true.
     */
    public boolean validateItemRevForUpdate(IMANComponentBOMLine bomline){
   IMANComponentItemRevision itemRev = null;
   IMANComponentItemRevision[] itemRevs = null;

        try {
            itemRev = bomline.getItemRevision();

            IMANComponent[] rlc = bomline.getItem().getRelatedComponents("revision_list");
            itemRevs = new IMANComponentItemRevision[rlc.length];

            for (int i = 0; i < rlc.length; i++)
            {
              itemRevs[i] = (IMANComponentItemRevision) rlc[i];
           }
        }
        catch (IMANException e) {
            MessageBox.post(e);
        }
    //if current revision is the first entry of the revision list
    if( itemRevs != null && itemRevs.length > 0 && itemRevs[0] == itemRev)
        return false;
    else
        return true;
    }

        public void run() {
        try {
            Registry reg = Registry.getRegistry(this);

            if (application instanceof InterfaceBOMEditingApplication) {
                InterfaceBOMEditingApplication bomEditingApp = (InterfaceBOMEditingApplication)
                        application;
                IMANComponentBOMLine[] bomLines = bomEditingApp.getSelectedBOMLines();
                // Zero or several selected lines are refused here, unlike the base run, which
                // falls back to the top line.
                if (bomLines.length == 0 || bomLines.length > 1) {
                    MessageBox.post(reg.getString("updateVi.selectOnlyOneBOMLine"), reg.getString("upadteVi.title"),
                                    MessageBox.ERROR);
                    return;
                }
                // getDialog has already posted its own message whenever it returns null, so
                // nothing more is shown here.
                if(getDialog(bomLines[0])!=null)
                    getDialog(bomLines[0]).run();
            }
            else {
                MessageBox.post(theApplication.getDesktop(),
                                reg.getString("notBOMEditingApplication.MESSAGE"),
                                reg.getString("notBOMEditingApplication.TITLE"),
                                MessageBox.ERROR);
                return;
            }
        }
        catch (IMANException e) {
            MessageBox.post(e);
        }
    }

}
