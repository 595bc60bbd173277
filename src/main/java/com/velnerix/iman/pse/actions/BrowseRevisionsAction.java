package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * Define an action to browse the configured structure to new revisions
 * of components. This action is associated with a command that will
 * invoke the GBC code.
 */
public class BrowseRevisionsAction extends AbstractAIFAction
{
    private String commandName;
    private GBCApplicationDialog gbcDialog;

    public BrowseRevisionsAction(AbstractBOMLineViewerApplication application,
                                 String                           commandName)
    {
        super(application, application.getDesktop(), commandName);
        this.commandName = commandName;
        // Fetched once, so every run of this action drives the same dialog.
        this.gbcDialog = application.getGBCDialog();
    }

    public void run()
    {
        // Each registry-defined command name maps to one browse argument. A command name that
        // matches none of them does nothing.
        if (commandName.equals(registry.getString("firstBrowseAction.NAME"))) 
            gbcDialog.browseToNewRevisions(0);
        else if (commandName.equals(registry.getString("previousBrowseAction.NAME")))
            gbcDialog.browseToNewRevisions(1);
        else if (commandName.equals(registry.getString("nextBrowseAction.NAME")))
            gbcDialog.browseToNewRevisions(2);
        else if (commandName.equals(registry.getString("latestBrowseAction.NAME")))
            gbcDialog.browseToNewRevisions(3);
    }
}
