/*
 * Runs a PLM XML import command against the end item of an AV application. The representation type
 * is the first dot-separated part of the action name. The command built from the registry gets the
 * application, parent frame, end item line and that type, then runs modally.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.util.StringTokenizer;

/**
 * Imports a plmxml file.
 */
public class ImportPLMXMLAction  extends AbstractAIFAction {
    
    /** Creates a new instance of ImportPLMXMLAction */
    public ImportPLMXMLAction(AbstractBOMLineViewerApplication app, String action) {
        super(app, app.getDesktop(), action);
    }
    
    /**
     * Run the appropriate command key
     */
    public void run() {
        try {
            if (!(application instanceof AVApplication)) {
                // Thrown rather than posted, so the catch reports it the same way as any other
                // failure.
                throw (new IMANException(registry.getString("unsupportedApplication.MESSAGE")));
            }
            IMANComponentBOMLine endItemLine = ((AVApplication) application).getEndItem();
            // For an action name such as "a.b" repType is "a". A name with no dot yields the whole
            // name, and an empty name makes nextToken throw, which the catch reports.
            StringTokenizer tokens = new StringTokenizer(actionName, ".", false);
            String repType = tokens.nextToken();
            String cmdKey = getCommandKey();
            AbstractAIFCommand cmd =
                (AbstractAIFCommand) registry.newInstanceFor(cmdKey, new Object[] {application, parent, endItemLine, repType});
            cmd.executeModal();
        } catch (Exception e) {
            // The stack trace goes to standard error as well as to the dialog.
            e.printStackTrace();
            MessageBox msgBox = new MessageBox(parent, e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
}
