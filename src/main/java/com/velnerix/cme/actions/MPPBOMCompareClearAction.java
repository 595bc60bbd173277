/*
 * Clears the comparison state of the CME application's active comparable, and does nothing when
 * there is none. Any exception is reported by appending .MESSAGE to its message and using that as
 * a registry key.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.util.MessageBox;

/**
 * MPPBOMCompareClearAction class
 */
public class MPPBOMCompareClearAction extends AbstractAIFAction {
    AbstractCMEApplication theApp;
    
    /** Creates a new instance of MPPBOMCompareClearAction
     * @param tmpApp AbstractCMEApplication
     * @param tmpString String
     */
    public MPPBOMCompareClearAction(AbstractCMEApplication tmpApp, String tmpString) {
        super(tmpApp, tmpApp.getDesktop(), tmpString);
        theApp = tmpApp;
    }
    
    public void run() {
        try {
            InterfaceComparable iComp = theApp.getActiveComparable();
            
            if (iComp != null) {
                iComp.clearCompare();
            }
        }
        catch (Exception theE) {
            // This is the inherited registry; when it is null the error is not shown at all.
            if (registry != null) {
                MessageBox.post(
                        registry.getString(theE.getMessage() + ".MESSAGE"),
                        registry.getString("CMEbomCompareAction.TITLE"),
                        MessageBox.ERROR);
            }
        }
    }
}
