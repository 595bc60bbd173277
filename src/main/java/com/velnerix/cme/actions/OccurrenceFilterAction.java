package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Runs the occurrence filter command on the active BOP tree table.
 */
@SuppressWarnings("serial")
public class OccurrenceFilterAction extends AbstractAIFAction {
    /**
     * Constructor used to configure the Action according to system parameters (initialization)
     *
     * @param app application from which the action is instantiated
     * @param parent Frame
     * @param Name Name of the action as located in the Commands Registry
     */
    public OccurrenceFilterAction(final AbstractAIFApplication app, Frame parent, final String Name) {
        super(app, parent, Name);
    }

    /**
     * Constructor used to configure the Action according to system parameters (initialization)
     *
     * @param app application from which the action is instantiated
     * @param Name Name of the action as located in the Commands Registry
     */
    public OccurrenceFilterAction(final AbstractAIFUIApplication app, final String Name) {
        super(app, Name);
    }

    @Override
    public void run() {
        try {
            // Only a CME application has the application panel with an active tree table. With any
            // other application this action does nothing.
            if (application instanceof AbstractCMEApplication) {
                AbstractCMEApplicationPanel applicationPanel =
                        (AbstractCMEApplicationPanel)((AbstractCMEApplication)application).getApplicationPanel();

                BOMTreeTable bomTreeTable = applicationPanel.getActiveBOMTreeTable();

                // The filter command works on BOP trees only. An active tree of another kind, or
                // none, does nothing and posts no message.
                if (bomTreeTable instanceof BOPTreeTable) {
                    BOPTreeTable bopTreeTable = (BOPTreeTable)bomTreeTable;
                    String  cmdKey      = getCommandKey();
                    // The command class is found in the registry under this action's command key
                    // and is built from the parent frame and the BOP tree table, in that order.
                    AbstractAIFCommand cmdObj  = (AbstractAIFCommand)registry.newInstanceFor(cmdKey,
                                                     new Object[] {
                                                         parent, bopTreeTable
                                                     });

                    cmdObj.executeModal();
                }
            }
        } catch (Exception e) {
            // A failure is printed and then shown in a modal box that blocks until the user
            // dismisses it.
            e.printStackTrace();

            MessageBox box = new MessageBox(parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
