/*
 * Opens the view revision rule dialog for the application's current configurable, with the desktop
 * as parent and false as its third argument, without looking at the selection.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class CAEViewSetRevRuleAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication theApp;

    public CAEViewSetRevRuleAction(AbstractBOMLineViewerApplication app, String name)
    {
        super(app, app.getDesktop(), name);
        theApp = app;
    }

    public void run()
    {
        new ViewSetRevRuleDialog(theApp, theApp.getCurrentConfigurable(), false).run();
    }
}
