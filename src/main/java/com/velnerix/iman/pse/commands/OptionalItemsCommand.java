/*
 * Stores the application and the selected BOM line at construction and defers all work to
 * executeCommand, which builds and shows the optional items dialog for that line.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;

public class OptionalItemsCommand extends AbstractAIFCommand {

    private AbstractAIFUIApplication application = null;
    private IMANComponentBOMLine selBomLine = null;

    public OptionalItemsCommand(AbstractAIFUIApplication application,
                                IMANComponentBOMLine bomline) {

        this.application = application;
        selBomLine = bomline;
    }


    /**
     * A new dialog is built on each execution, so the alternates it lists are read fresh every
     * time.
     */
    protected void executeCommand() throws Exception {
         OptionalItemsDialog dlg = new OptionalItemsDialog(application,
                                                           selBomLine);
        dlg.show();

     }
}
