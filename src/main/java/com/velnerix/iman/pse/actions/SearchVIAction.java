package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.sosvi.VariantItemSearchDialog;

/**
 *
 * <code>SearchVIAction</code> provides a searchVI action
 * for an <code>PSEApplication</code>.
 *
 **/
public class SearchVIAction extends VariantConfigurationAction {
    /** SearchVIAction constructor.
     * @param aaifUIApplication <code>AbstractAIFUIApplication<code> to which this action belongs.
     * @param name name of the action.
    **/
    public SearchVIAction(AbstractAIFUIApplication aaifUIApplication, String name) {
        super(aaifUIApplication, name);
    }
    /** Implement <code>VariantConfigurationAction</code> method getDialog.
     * Creates an instance of an <code>VariantItemSearchDialog</code>.
     **/
    protected AbstractAIFDialog getDialog(IMANComponentBOMLine bomLine) throws IMANException {
        // VariantConfigurationAction calls this with the BOM line to search from. The dialog gets
        // this action's parent frame and the application held in theApplication.
        return new VariantItemSearchDialog(
            parent,
            theApplication,
            bomLine);
    }
}
