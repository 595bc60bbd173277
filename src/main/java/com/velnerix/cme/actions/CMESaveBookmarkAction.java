/*
 * Opens the bookmark save dialog for the main application panel when the panel selected in it is a
 * browsing panel; otherwise it posts an error message from the registry. The registry is looked up
 * again on every run. Any exception raised while the dialog is opened or running is posted in a
 * message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.dialogs.CMESaveBookmarkDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class CMESaveBookmarkAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication theApp;

    public CMESaveBookmarkAction(AbstractBOMLineViewerApplication theApp, String action)
    {
        super(theApp, theApp.getDesktop(), action);
        this.theApp = theApp;
	}

    public void run()
    {
        Registry registry = Registry.getRegistry(this);
        try
        {   
            InterfaceBOMLineViewerApplicationPanel mainPanel = (InterfaceBOMLineViewerApplicationPanel)theApp.getApplicationPanel();
            // This cast sits inside the try, so an application panel of another type ends in a
            // posted exception instead of the dialog.
            InterfaceCMEActivePanel activePanel = ((AbstractCMEApplicationPanel)mainPanel).getSelectedComponent();
            if(activePanel != null && (activePanel instanceof InterfaceCMEBrowsingPanel) )
                (new CMESaveBookmarkDialog(parent, mainPanel)).run();
            else
                MessageBox.post( registry.getString("saveBookmarkAction.saveBookmarkError"), 
                                 registry.getString("saveBookmarkAction.saveBookmark"),
                                 MessageBox.ERROR );
        }
        catch (Exception exception)
        {
            MessageBox.post(exception);
        }
    }
}
