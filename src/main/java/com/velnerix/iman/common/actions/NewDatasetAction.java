/*
 * Before creating a dataset command, asks the session's archive-restore service for the remote
 * TCFS mode. When that mode equals the read-only value held in the field, it posts the service's
 * message and stops. Otherwise it builds the registry command for this action's key with the
 * parent frame and the application and runs it modally. Any exception, from the session cast, the
 * service or the command, is shown in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewDatasetAction extends AbstractAIFAction {
    /**
     * Compared with the result of getRemoteTcfsMode; it is an instance field that nothing in this
     * class changes.
     */
    private int TCFS_RDONLY_MODE = 29;

    public NewDatasetAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public NewDatasetAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        try {
            IMANArchiveRestoreService archiveRestoreService = ((IMANSession) this.application.getSession()).getArchiveRestoreService();
            int tcfsMode = archiveRestoreService.getRemoteTcfsMode();
            // No new dataset while the remote TCFS is read-only
            if (tcfsMode == this.TCFS_RDONLY_MODE) {
                MessageBox.post(archiveRestoreService.getRemoteTcfsMessage(), "Tcfs Message", MessageBox.INFORMATION);
                return;
            }
            String commandKey = getCommandKey();
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, this.application});
            command.executeModal();
        } catch (Exception e) {
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
