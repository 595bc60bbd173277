package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The <code>SaveBOMAction</code> runs the command that saves the BOM.
 **/
public class SaveBOMAction extends AbstractAIFAction {
    final Registry comdReg;
    /** SaveBOMAction constructor.
     * @param aifuiapplication <code>AbstractAIFUIApplication<code> to which this action belongs.
     * @param name name of the action.
     **/
    public SaveBOMAction(AbstractAIFUIApplication aifuiapplication, String name) {
        super(aifuiapplication, aifuiapplication.getDesktop(), name);

        // The registry is resolved once here and reused on every run.
        comdReg = Registry.getRegistry(this);
    }
    /** Executes the command to save the BOM.
     **/
    public void run() {

        // The only argument is the application itself. No selection is read.
        AbstractAIFCommand command =
                (AbstractAIFCommand)comdReg.newInstanceFor("saveBOMCommand",
                                                           new Object[]{
                                                           application});

        try {
          // Runs modally, so the action returns only after the save command ends. Failures are
          // posted as a message.
          command.executeModal();
        } catch (Exception e) {
          MessageBox.post(e);
        }
    }

}
