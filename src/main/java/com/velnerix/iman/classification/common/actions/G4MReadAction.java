/*
 * Moves the instance cursor. The action spec picks first, prev, next or last, and the one
 * G4MReadCommand built in the constructor is set to the new position and run modelessly. Failures
 * are shown in a message box and the status then returns to ready.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.G4MReadCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class G4MReadAction
    extends AbstractG4MAction {

    private G4MReadCommand m_cmd;

    public G4MReadAction(AbstractG4MContext context,
                       java.lang.String actionSpec,
                       java.lang.String description) {

        super(context, actionSpec, description);

        m_cmd = new G4MReadCommand(m_context, actionSpec);
    }

    public void run() {

        Debug.println("G4M",
                      "G4MReadAction::run() spec=\"" + m_actionSpec +"\" start ...");
        application.getSession().setStatus("Read Instance ...");

        try {

            // Positions are one-based: first is 1 and last is the cursor count. From position 3,
            // prev asks for 2 and next for 4. Nothing here clamps, so prev at 1 asks for 0 and
            // next at the last position asks for count + 1.
            int currPos = m_icsAppObj.getCursorPosition() ;
            int targetPos = 0;

            if (m_actionSpec.equals("first")) {
                targetPos = 1;
            }
            else if (m_actionSpec.equals("prev")) {
                targetPos = currPos - 1;
            }
            else if (m_actionSpec.equals("next")) {
                targetPos = currPos + 1;
            }
            else if (m_actionSpec.equals("last")) {
                targetPos = m_icsAppObj.getCursorCount();
            }

            // Any other spec leaves targetPos at 0, which is passed on unchanged.
            m_cmd.setPosition(targetPos);

            // The same command object is reused on every run; only its position changes.
            m_cmd.executeModeless();

        }
        catch(Exception ex) {
            MessageBox.post(ex);
        }

        application.getSession().setReadyStatus();
        Debug.println("G4M",
                      "G4MReadAction::run() done");
    }

}
