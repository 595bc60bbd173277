/*
 * Compares the active comparable structure of a CME application with its companion. A missing
 * comparable or companion raises an exception whose message is a registry key. The catch appends
 * .MESSAGE to that key, looks up the text in this class's registry and posts it as an error.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * MPPBOMCompareAction class
 */
public class MPPBOMCompareAction extends AbstractAIFAction {
    AbstractCMEApplication theApp;
    /**
     * Hides the inherited registry; the constructor sets it from the registry for this class.
     */
    private Registry registry = null;
    
    /** Creates a new instance of MPPBOMCompareAction
     * @param tmpApp AbstractCMEApplication
     * @param tmpString String
     */
    public MPPBOMCompareAction(AbstractCMEApplication tmpApp, String tmpString) {
        super(tmpApp, tmpApp.getDesktop(), tmpString);
        theApp = tmpApp;
        this.registry = Registry.getRegistry(this);
    }
    
    public void run() {
        try {
            InterfaceComparable iComp = theApp.getActiveComparable();
            
            if (iComp != null && iComp.getCompanion() != null) {
                iComp.compareStructures();
            } else {
                // The message is a key, not display text: noSourceViewSpecified is looked up as
                // noSourceViewSpecified.MESSAGE.
                throw new IMANException("noSourceViewSpecified");
            }
        }
        catch (IMANException theIE) {
            // With no registry nothing is shown. Only IMANException is caught, so other exceptions
            // propagate to the caller.
            if (registry != null) {
                MessageBox.post(
                        registry.getString(theIE.getMessage() + ".MESSAGE"),
                        registry.getString("CMEbomCompareAction.TITLE"),
                        MessageBox.ERROR);
            }
        }
    }
}
