/*
 * Validates the BOM viewer's tree-table selection and, when exactly one line is selected and its
 * underlying component is a signal or signal revision, queues a ShowProcessVariableOperation on
 * that line's session. All the work happens in the constructor. The checks run in a fixed order:
 * empty selection, more than one line, then component type. Each rejected case shows an error
 * built from registry strings and returns without queuing anything.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.ShowProcessVariableOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Class used to call the operation
 * that will find the process variable for the selected signal.
 *
 * @see ShowProcessVariableOperation
 */
public class ShowProcessVariableCommand extends AbstractAIFCommand
{
    /**
     * Message and title strings for this command come from the registry obtained for this
     * instance, such as noLineSelected and error.TITLE.
     */
    private Registry reg = Registry.getRegistry( this );

    public ShowProcessVariableCommand(AbstractBOMLineViewerApplication app)
        throws Exception
    {
        IMANComponentBOMLine[] selectedBOMLines = null;
        if (app != null)
            {selectedBOMLines = app.getViewableTreeTable().getSelectedBOMLines();}
        try
        {
            if(selectedBOMLines == null || selectedBOMLines.length == 0)
            {
                MessageBox msgBox = new MessageBox(app.getDesktop(),
                    reg.getString("noLineSelected"),
                    reg.getString("error.TITLE"), MessageBox.ERROR);
		        // This error is built as an object and shown modally, while the later errors are
		        // posted through MessageBox.post.
		        msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }
            // Only a single line is accepted, so selecting two lines shows
            // invalidNumberOfLinesSelected and nothing is queued.
            if(selectedBOMLines.length > 1)
            {
                MessageBox.post(app.getDesktop(),
                    reg.getString("invalidNumberOfLinesSelected"),
                    reg.getString("error.TITLE"), MessageBox.ERROR);
                return ;
            }
            IMANComponent underlyingComponent = selectedBOMLines[0].getUnderlyingComponent();
            // A null component and any type other than PSSignal or PSSignalRev are both rejected
            // here, so the operation only ever receives a line backed by a signal.
            if(underlyingComponent == null || (!(underlyingComponent instanceof IMANComponentPSSignal) && !(underlyingComponent instanceof IMANComponentPSSignalRev)))
            {
                MessageBox.post(app.getDesktop(),
                    reg.getString("invalidInputSelected"),
                    reg.getString("error.TITLE"), MessageBox.ERROR);
                return;                
            }
            ShowProcessVariableOperation operation = new ShowProcessVariableOperation(app, selectedBOMLines[0]);
            // The operation is queued on the selected line's session rather than run here, so the
            // constructor can return before the operation executes.
            selectedBOMLines[0].getIMANSession().queueOperation(operation);
        }
        catch(Exception e)
        {
            // Any failure from the checks or the queuing reaches the caller wrapped in a new
            // Exception, with the original as its cause.
            throw new Exception(e);
        }
    }
}
