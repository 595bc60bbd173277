/*
 * Unlinks the item of exactly one selected BOM line from its generic item, after a confirmation
 * dialog, and then refreshes the BOM window. The application must implement
 * InterfaceBOMEditingApplication, and empty or multiple selections are refused with messages. Any
 * IMANException from the item or window calls is posted. All the work runs directly in run rather
 * than being queued as a session operation.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class handles a request to unlink a selected element from the generic item that it was
 * created from.
 *
 * <p>A single BOMLine has to be selected.
 *
 * @see IMANComponentItem#unlinkFromGeneric()
 */
public class UnlinkViAction extends AbstractAIFAction
{

    /**
     * Keeps the constructor argument typed as AbstractAIFUIApplication so messages can be parented
     * to its desktop without casting application.
     */
    private AbstractAIFUIApplication theApplication;

    /**
     * CONSTRUCTOR
     * @param app AbstractAIFUIApplication
     * @param name String
     */
    public UnlinkViAction(AbstractAIFUIApplication app, String name)
    {
        super(app, app.getDesktop(), name);
        theApplication = app;
    }

    public void run()
    {
        Registry registry = Registry.getRegistry(this);

        // Checked before the cast, so a wrong application type gets a message instead of a
        // ClassCastException, which the IMANException catch below would not handle.
        if(!(application instanceof InterfaceBOMEditingApplication))
        {
            MessageBox.post(theApplication.getDesktop(),
                            registry.getString("notBOMEditingApplication.MESSAGE"),
                            registry.getString("notBOMEditingApplication.TITLE"),
                            MessageBox.ERROR);
            return;
        }

        InterfaceBOMEditingApplication app = null;
        try
        {
            app = (InterfaceBOMEditingApplication)application;
            IMANComponentBOMLine[] selections = app.getSelectedBOMLines();

            // A null array and an empty array get the same warning.
            if(selections == null || selections.length == 0)
            {
                MessageBox.post(theApplication.getDesktop(),
                                registry.getString("invalidComponentType.MESSAGE"),
                                registry.getString("invalidComponentType.TITLE"),
                                MessageBox.WARNING);
                return;
            }



            // Only one item can be unlinked per call, so two or more selections are reported as an
            // error wrapped in an IMANException.
            if(selections.length != 1)
            {
                MessageBox.post(theApplication.getDesktop(),
                                new IMANException(registry.getString("unlinkVi.singleBlNotSelected")));
                return;
            }

            // Show warning, requiring confirmation
            int result = ConfirmationDialog.post(registry.getString("unlinkVi.warning.title"),
                                                 registry.getString("unlinkVi.warning.msg"));

            // NO returns without changes, and YES unlinks the selected line's item. Any other
            // result skips the unlink but still refreshes the window.
            switch(result)
            {
                case ConfirmationDialog.NO:
                    return;
                case ConfirmationDialog.YES:
                    // The item comes from the first and only selection; if unlinkFromGeneric
                    // throws an IMANException, the refresh below is skipped and the catch posts
                    // the error.
                    IMANComponentItem theItem = selections[0].getItem();
                    theItem.unlinkFromGeneric();
                    break;
            }

            IMANComponentBOMWindow theBOMWindow = app.getBOMWindow();
            // A null window skips the refresh without any message.
            if(theBOMWindow != null)
            {
                theBOMWindow.refresh();
            }
        }
        catch (IMANException be)
        {
            // Only IMANException is caught here, so runtime exceptions propagate out of run.
            MessageBox.post(be, true);
        }
    }
}
