/*
 * Guards the queuing of a ShowSignalsReceivedOperation. It is queued only for a single selected
 * line that is not the window's top line and whose underlying component is not a signal or signal
 * revision. The top-line test runs before the count test and looks only at the first selected
 * line, so a multi-line selection that starts with the top line gets the top-line error. Signal
 * components are rejected with the isNotaDevice message, and every other non-null component type
 * is accepted.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.ShowSignalsReceivedOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Command to pick the Signals Received cmd of Devices
 *
 * @see ShowSignalsReceivedOperation
 */
public class ShowSignalsReceivedCommand extends AbstractAIFCommand
{
    /**
     * Supplies the moreThanOneLinesSelected message used by the count check.
     */
    private Registry reg = Registry.getRegistry( this );
    /**
     * Shared commands registry that supplies the no-selection message and the generic error title
     * used across this constructor.
     */
    private Registry cmdsReg = Registry.getRegistry( "com.velnerix.mechatronics.commands.commands" );

    public ShowSignalsReceivedCommand(AbstractBOMLineViewerApplication app)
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
                    cmdsReg.getString( "noSelectedLine" ),  //$NON-NLS-1$
                    cmdsReg.getString( "genericError.TITLE" ), MessageBox.ERROR ); //$NON-NLS-1$
		        // The empty-selection error is shown modally, and the constructor then falls
		        // through to the end without queuing anything.
		        msgBox.setModal(true);
                msgBox.setVisible(true);
            }
            else
            {
                //check if this line is top line. functional actions should not
                //be performed when selection is a top line.
                Registry regAction =  Registry.getRegistry("com.velnerix.mechatronics.actions.actions"); //$NON-NLS-1$
                try 
                {
                    // Only the first selected line is compared by reference with the top line;
                    // later lines in a multi-line selection are not tested.
                    if (selectedBOMLines[0] == app.getBOMWindow().getTopBOMLine())
                    {
                        MessageBox.post(app.getDesktop(),
                            regAction.getString("topLineError"), //$NON-NLS-1$
                            regAction.getString("topLineError.TITLE"),  MessageBox.ERROR);	 //$NON-NLS-1$
                        return;
                    }
                }catch (Exception e) 
                {
                    // A failure while reading the window or its top line is reported with the
                    // exception text, and the command stops there.
                    MessageBox.post(app.getDesktop(),
                        regAction.getString("failedTopLine"), e.toString(), //$NON-NLS-1$
                        regAction.getString("topLineError.TITLE"),  MessageBox.ERROR);	 //$NON-NLS-1$
                    return;
                }
                // This is reached only after the first line has passed the top-line test, and it
                // refuses any selection of two or more lines.
                if( selectedBOMLines.length > 1 )
                {
                    MessageBox.post(app.getDesktop(),
                        reg.getString( "moreThanOneLinesSelected" ),
                        cmdsReg.getString( "genericError.TITLE" ), MessageBox.ERROR); //$NON-NLS-1$
                }
                else
                {
                    IMANComponent underlyingComponent = selectedBOMLines[0].getUnderlyingComponent();
                    // When the underlying component is null, neither branch below runs, so no
                    // message is shown and no operation is queued.
                    if(underlyingComponent != null)
                    {
                        // The test is the reverse of the signal commands: a signal or signal
                        // revision is the invalid case here, and everything else counts as a
                        // device.
                        if(underlyingComponent instanceof IMANComponentPSSignal ||
                            underlyingComponent instanceof IMANComponentPSSignalRev)
                        {
                            MessageBox.post(app.getDesktop(),
                                regAction.getString("invalidSelection") + " " + //$NON-NLS-1$ //$NON-NLS-2$
                                selectedBOMLines[0].toString() + " " + //$NON-NLS-1$
                                regAction.getString("invalidSelectionOfType") + " " + //$NON-NLS-1$ //$NON-NLS-2$
                                underlyingComponent.getType() + " " + //$NON-NLS-1$
                                regAction.getString( "isNotaDevice" ),  //$NON-NLS-1$
                                cmdsReg.getString( "genericError.TITLE" ), MessageBox.ERROR ); //$NON-NLS-1$
                        }
                        else
                        {
                            ShowSignalsReceivedOperation operation = new ShowSignalsReceivedOperation( app, selectedBOMLines[0] );
                            // Queued on the selected line's session rather than run directly, so
                            // it executes after this constructor returns.
                            selectedBOMLines[0].getIMANSession().queueOperation(operation);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any exception escaping the checks or the queuing is rethrown wrapped, with the
            // original kept as its cause.
            throw new Exception(e);
        }
    }
}
