/*
 * Opens the view set revision rule dialog for the CME application's current configurable object
 * and runs it.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;

/**
 * MPPCreateRevRuleAction class
 */
public class MPPCreateRevRuleAction extends AbstractAIFAction {
    AbstractCMEApplication theApp;
    
    /** Creates a new instance of MPPCreateRevRuleAction
     * @param tmpApp AbstractCMEApplication
     * @param tmpString String
     */
    public MPPCreateRevRuleAction(AbstractCMEApplication tmpApp, String tmpString) {
        super(tmpApp, tmpApp.getDesktop(), tmpString);
        theApp = tmpApp;
    }
    
    public void run() {
        // There is no try block here, so a runtime failure in building or running the dialog
        // propagates to the caller.
        ViewSetRevRuleDialog theVSRRD =
            new ViewSetRevRuleDialog(theApp, theApp.getCurrentConfigurable(), true);
        theVSRRD.run();
    }
}
