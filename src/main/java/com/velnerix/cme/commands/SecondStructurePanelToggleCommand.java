/*
 * Queues a toggle of the second structure panel on the application's session as soon as the
 * command is constructed, and shows any error in a message box instead of throwing it.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.operations.SecondStructurePanelToggleOperation;
import com.velnerix.util.MessageBox;

public class SecondStructurePanelToggleCommand extends AbstractAIFCommand {

    public SecondStructurePanelToggleCommand(AbstractCMEApplication app) {
        try {
            //Create the operation and schedule it on the queue
            SecondStructurePanelToggleOperation operation = 
                new SecondStructurePanelToggleOperation(app);
            app.getSession().queueOperation(operation);
        } catch (Exception e) {
            MessageBox.post(e);
        }
    }


}
