/*
 * Switches the application between configuring variants at the root line only and its other mode,
 * each run toggling again.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class OnlyConfigureRootAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication blApp;

    public OnlyConfigureRootAction(AbstractAIFUIApplication app, String actionText)
    {
        super(app, app.getDesktop(), actionText);
        // The cast requires a BOM line viewer application, otherwise construction fails.
        blApp = (AbstractBOMLineViewerApplication) app;
    }

    public void run()
    {
        blApp.toggleVariantConfigAtRootOnly();
    }
}
