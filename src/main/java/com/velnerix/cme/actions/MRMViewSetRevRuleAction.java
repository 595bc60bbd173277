package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;

import javax.swing.JOptionPane;

/**
 * this class manages the currently in effect revision rule on the AbstractConfigurableIMANComponent (or descendant).
 */
public class MRMViewSetRevRuleAction extends AbstractAIFAction {

    /**
     * Kept as the CME type because the dialog below needs getCurrentConfigurable.
     */
    AbstractCMEApplication theApp = null;

    /**
     * constructor
     */
    public MRMViewSetRevRuleAction(AbstractCMEApplication theApp, String name) {
        // The application's desktop is used as the parent frame.
        super(theApp, theApp.getDesktop(), name);
        this.theApp = theApp;
    }

    /**
     * Open up the ViewSetRevRuleDialog
     */
    public void run() {
        // Since Resource Manager loads and saves assemblies using the "precise" option,
        // and we now have attribute propagation enabled, there is an issue where the resource
        // assembly appears to have incorrect data in columns with propagated attributes.
        // For this reason we put up a warning to the user.
        JOptionPane.showMessageDialog(theApp.getApplicationPanel(), registry.getString("MRMRevRuleChange.MESSAGE",  "!!!Resource Manager saves all resource assemblies using the \"precise\" option.\nIf you are using attribute propagation, we recommend displaying the assemblies using \"precise\", as well.\nIf you change the revision rule,\n- the current and all subsequently loaded assemblies will be displayed using the new revision rule.\n- incorrect data could be displayed in the propagated attributes.\n  They may not match the configured item revisions.\n"),  registry.getString("MRMRevRuleChange.TITLE", "!!!Warning"), JOptionPane.WARNING_MESSAGE);
        
        // The warning above comes before every dialog, even if the user then keeps the current
        // rule. The dialog acts on the application's current configurable.
        ViewSetRevRuleDialog theDlg = new ViewSetRevRuleDialog(theApp, theApp.getCurrentConfigurable(), false);
        theDlg.run();
    }

}
