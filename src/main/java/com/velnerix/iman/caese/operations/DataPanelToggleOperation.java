/*
 * Flips the data panel of the application's active holder panel between shown and hidden, and does
 * nothing when no panel is active. The flip is handed to Utilities.invokeNow. An IMANException
 * from it goes back to the caller, and any other exception is printed and posted in a message box.
 */
package com.velnerix.iman.caese.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

public class DataPanelToggleOperation extends AbstractAIFOperation
{
    private CAESEApplication theApp;

    public DataPanelToggleOperation( CAESEApplication _theApp )
    {
        theApp = _theApp;
    }


    /**
     * Executes the registered operation.
     */
    public void executeOperation()
        throws IMANException
    {

        AbstractHolderPanel myPanel = theApp.getActivePanel();
        if( myPanel != null )
        {
            // A final copy is needed so that the anonymous Runnable can capture the panel.
            final AbstractHolderPanel pane = myPanel;
            try {
                Utilities.invokeNow(new Runnable() {
                    public void run() {
                        pane.setDataPanelStatus(!pane.getDataPanelStatus());
                    }
                });
            }
            catch (Exception ex) {
                if (ex instanceof IMANException ) {
                    throw (IMANException)ex;
                }
                ex.printStackTrace();
                MessageBox.post( ex );
            }
        }
    }
}
