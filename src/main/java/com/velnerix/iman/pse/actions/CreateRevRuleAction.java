/*
 * Opens the revision rule dialog for creating a rule. run passes the viewer application and its
 * current configurable to a new ViewSetRevRuleDialog with the flag true, then runs the dialog.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

/**
 * Define an action to create a Revision Rule.
 */
public class CreateRevRuleAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication app;

    public CreateRevRuleAction(AbstractBOMLineViewerApplication application, String commandName)
    {
        super(application, application.getDesktop(), commandName);
        this.app = application;
    }

    public void run()
    {
        // Run the Create RevisionRule dialog.
        new ViewSetRevRuleDialog(app,app.getCurrentConfigurable(),true).run();
    }
}
