/*
 * Creates an operation that changes a BOM line to a substitute of a replaced line, and queues it
 * on the application's session rather than running it directly.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.operations.ChangeToSubstituteOperation;

public class ChangeToSubstituteCommand extends AbstractAIFCommand {

    private PSEApplication application = null;

    public ChangeToSubstituteCommand (PSEApplication application,
                                      IMANComponentBOMLine bomLine,
                                      IMANComponentBOMLine replacedLine) {
        this.application = application;

        ChangeToSubstituteOperation operation = new ChangeToSubstituteOperation (application,
                bomLine,
                replacedLine);

        // Queuing happens in the constructor, so the operation is submitted as soon as the command
        // object is created.
        application.getSession().queueOperation (operation);
    }
}
