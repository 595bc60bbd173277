/*
 * Runs the data-map command only when the single selected BOM line is the top line of the active
 * panel's BOM window. Checks run in order: a window exists, its top line can be read and is
 * non-null, the selection is non-null, and exactly one target is selected and matches the top
 * line. Each failure except a multiple selection posts an error and stops. The command receives
 * the parent frame, the application and that line, and any other exception is posted generically.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.util.MessageBox;

public class DataMapExecAction extends AbstractAIFAction
{
    private CAESEApplication theApp;

    public DataMapExecAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
        theApp = (CAESEApplication)app;
    }

    public void run()
    {
        try
        {
            // Assumes the application panel and its active panel have these types; a mismatch
            // throws ClassCastException, which the outer catch posts.
            IMANComponentBOMWindow bw = ((AbstractBOMLineViewerApplicationPanel)((CAESEApplicationPanel)theApp.getApplicationPanel())
                                                                 .getActivePanel()).getBOMWindow();
            IMANComponentBOMLine itemBL = null;
            IMANComponentBOMLine selectedBL = null;
            if (bw == null)
            {
                MessageBox.post(theApp.getDesktop(), registry
                        .getString("dataMapExecNoBOM.ERROR"), registry
                        .getString("dataMapExecNoBOM.ERRORTITLE"), MessageBox.ERROR);
                return;
            }
            try
            {
                // Any failure reading the top line is reported with the same no-BOM message as a
                // missing window.
                itemBL = bw.getTopBOMLine();
            } catch (Exception e)
            {
                MessageBox.post(theApp.getDesktop(), registry
                        .getString("dataMapExecNoBOM.ERROR"), registry
                        .getString("dataMapExecNoBOM.ERRORTITLE"), MessageBox.ERROR);
                return;
            }
            if ( itemBL == null )
            {
                MessageBox.post(theApp.getDesktop(), registry
                        .getString("dataMapExecNoBOM.ERROR"), registry
                        .getString("dataMapExecNoBOM.ERRORTITLE"), MessageBox.ERROR);
                return;
            }
            AIFComponentContext targets[] = theApp.getTargetContexts();
            // An empty selection is reported with the item-not-root message, not a no-selection
            // message.
            if (targets == null)
            {
                MessageBox.post(theApp.getDesktop(), registry
                        .getString("dataMapExecItemNotRoot.ERROR"), registry
                        .getString("dataMapExecItemNotRoot.ERRORTITLE"), MessageBox.ERROR);
                return;
            }
            // A multiple selection returns without any message.
            if (targets.length > 1)
            {
                // do nothing
                return;
            }
            else
            {
                // A non-BOM component throws ClassCastException here, which the outer catch shows
                // as a generic error.
                selectedBL = (IMANComponentBOMLine)targets[0].getComponent();
            }
            // This is a reference comparison, so the selected line must be the same object as the
            // top line; an equal but distinct object fails.
            if (itemBL != selectedBL)
            {
                MessageBox.post(theApp.getDesktop(), registry
                        .getString("dataMapExecItemNotRoot.ERROR"), registry
                        .getString("dataMapExecItemNotRoot.ERRORTITLE"), MessageBox.ERROR);
                return;
            }
            ( (AbstractAIFCommand)registry.newInstanceFor( getCommandKey(), new Object[] { parent, theApp, selectedBL } )).executeModal();
        } catch (Exception e)
        {
            MessageBox.post(e);
            return;
        }
    }
}
