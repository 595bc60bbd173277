/*
 * Restores the last search by building a new G4MLastSearchCommand from the context and 0 on each
 * run and executing it modelessly. The status reads "Restore Last Search" until the command is
 * started. Any exception, including one from the status calls, is shown in a message box.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.G4MLastSearchCommand;
import com.velnerix.util.MessageBox;

public class G4MLastSearchAction
    extends AbstractG4MAction {

    public G4MLastSearchAction(AbstractG4MContext context,
                               java.lang.String actionSpec,
                               java.lang.String description) {

        super(context, actionSpec, description);
    }

    public void run() {

        try {

            application.getSession().setStatus("Restore Last Search ...");

            G4MLastSearchCommand cmd;

            cmd = new G4MLastSearchCommand(m_context, 0);

            cmd.executeModeless();

            application.getSession().setReadyStatus();
        }
        catch(Exception ex) {
            MessageBox.post(ex);
        }
    }
}
