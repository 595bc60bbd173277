/*
 * Opens the design-context "new" dialog as a modal command. run uses the top BOM line of the
 * context configuration panel's BOM window as the target when that whole chain exists, and passes
 * the session otherwise. The command class comes from the registry under the action's command key.
 * Any exception is shown in a modal message box.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.actions.NewGDEAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.Vector;

/**
 *  This class handles the User Events related to New RDV Application
 */

public class NewRDVInterfaceAction extends NewGDEAction {
    /**
     * Null when the action was built for any other application type, which makes run always take
     * the session-based command.
     */
    private DesignContextApplication app;

    /**
     *  Constructor
     *
     *@param  theApplication
     *@param  cmdString
     */
    public NewRDVInterfaceAction(AbstractAIFUIApplication theApplication, String cmdString) {
        super(theApplication, cmdString);

        if ((theApplication instanceof DesignContextApplication)) {
            this.app = (DesignContextApplication) theApplication;
        } else {
            this.app = null;
        }
    } /* NewRDVInterfaceAction() */

    /**
     *  Starts the new...dialog
     */
    public void run() {
        try {
            Object storeToPSE = null;

            Vector targets = new Vector();
            InterfaceAIFComponent[] targetArr;
            // Each link is checked for null, so a missing panel, BOM panel or window falls back to
            // the session path instead of throwing.
            if ((this.app != null) && (this.app.getContextConfigurationPanel() != null) &&
                (this.app.getContextConfigurationPanel().getBOMPanel() != null) &&
                (this.app.getContextConfigurationPanel().getBOMPanel().getBOMWindow() != null)) {

                targets.addElement(this.app.getContextConfigurationPanel().getBOMPanel().getBOMWindow().getTopBOMLine());
                // The vector holds exactly one line here, so the array has length 1 and the first
                // branch below is taken.
                targetArr = (InterfaceAIFComponent[]) targets.toArray(new InterfaceAIFComponent[targets.size()]);

            } else {
                targetArr = null;
            }

            String commandName = getCommandKey();
            AbstractAIFCommand cmd;
            if ((targetArr != null) && (targetArr.length >= 1)) {
                // The registered command class must accept both (parent, component array) and
                // (parent, session), since both argument lists are used.
                cmd = (AbstractAIFCommand) registry.newInstanceFor(commandName, new Object[]{parent,
                    targetArr});
            } else {

                cmd = (AbstractAIFCommand) registry.newInstanceFor(commandName, new Object[]{parent,
                    (IMANSession) this.application.getSession()});

            }
            cmd.executeModal();
        } catch (Exception exc) {
            MessageBox mb = new MessageBox(this.parent, exc);

            mb.setModal(true);
            mb.setVisible(true);
        }
    } /* run(); */

} /* NewRDVInterfaceAction */
