/*
 * Finds the originator of a signal by queuing a ShowSignalTransmitterOperation on the session of a
 * single selected BOM line. That line must not be the window's top line, and its underlying
 * component must be a signal or signal revision. The constructor checks in this order: empty
 * selection, whether the first line is the top line, line count, then component type. A wrong type
 * gets a message naming the line and its type. Exceptions other than top-line lookup failures are
 * rethrown wrapped.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.ShowSignalTransmitterOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Class used to get the originator of a Signal
 *
 * @see ShowSignalTransmitterOperation
 */
public class ShowTransmitterCommand extends AbstractAIFCommand
{
    /**
     * Supplies moreThanOneLinesSelected and isNotOfTypeSignal for this command.
     */
    private Registry reg = Registry.getRegistry( this );
    /**
     * Shared commands registry that supplies the no-selection message and the generic error title.
     */
    private Registry cmdsReg = Registry.getRegistry( "com.velnerix.mechatronics.commands.commands" );

    public ShowTransmitterCommand(AbstractBOMLineViewerApplication app)
	    throws Exception
	{
        IMANComponentBOMLine[] selectedBOMLines = null;
		if (app != null)
            {selectedBOMLines = app.getViewableTreeTable().getSelectedBOMLines();}

        try
        {
            if( selectedBOMLines == null || selectedBOMLines.length == 0 )
            {
                MessageBox msgBox = new MessageBox(app.getDesktop(),
                    cmdsReg.getString( "noSelectedLine" ),
                    cmdsReg.getString( "genericError.TITLE" ), MessageBox.ERROR);
		        // The empty-selection error is shown modally, and control then reaches the end
		        // without queuing.
		        msgBox.setModal(true);
                msgBox.setVisible(true);
            }
            else
            {
                //check if this line is top line. functional actions should not
                //be performed when selection is a top line.
                Registry regAction =  Registry.getRegistry("com.velnerix.mechatronics.actions.actions");
                try 
                {
                    // The first selected line is compared by reference with the top line before
                    // the count is checked, so a multi-line selection starting at the top line
                    // gets this error.
                    if (selectedBOMLines[0] == app.getBOMWindow().getTopBOMLine())
                    {
                        MessageBox.post(app.getDesktop(),
                            regAction.getString("topLineError"),
                            regAction.getString("topLineError.TITLE"),  MessageBox.ERROR);
                        return;
                    }
                } 
                catch (Exception e) 
                {
                    // If the window or its top line cannot be read, the exception text is shown
                    // and the command stops rather than skipping the check.
                    MessageBox.post(app.getDesktop(),
                        regAction.getString("failedTopLine"), e.toString(),
                        regAction.getString("topLineError.TITLE"),  MessageBox.ERROR);
                    return;
                }
                
                // After the top-line test passes, two or more selected lines are still refused
                // here.
                if( selectedBOMLines.length > 1 )
                {
                    MessageBox.post(app.getDesktop(),
                        reg.getString( "moreThanOneLinesSelected" ),
                        cmdsReg.getString( "genericError.TITLE" ), MessageBox.ERROR);
                }
                else
                {
                    IMANComponent underlyingComponent = selectedBOMLines[0].getUnderlyingComponent();
                    // The null test guards the type tests, so only PSSignal and PSSignalRev
                    // components reach the operation.
                    if( underlyingComponent != null && (underlyingComponent instanceof IMANComponentPSSignal || underlyingComponent instanceof IMANComponentPSSignalRev) )
                    {
                        ShowSignalTransmitterOperation operation = new ShowSignalTransmitterOperation( app, selectedBOMLines[0] );
                        selectedBOMLines[0].getIMANSession().queueOperation(operation);
                    }
                    else
                    {
                        // The message joins the line's text and its type with single spaces; a
                        // null component contributes an empty type, so two spaces separate
                        // invalidSelectionOfType from isNotOfTypeSignal.
                        MessageBox.post(app.getDesktop(),
                            regAction.getString("invalidSelection") + " " +
                            selectedBOMLines[0].toString() + " " +
                            regAction.getString("invalidSelectionOfType") + " " +
                            (underlyingComponent != null ? underlyingComponent.getType() : "") + " " +
                            reg.getString( "isNotOfTypeSignal" ),
                            regAction.getString( "genericError.TITLE" ), MessageBox.ERROR);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any exception from the checks or the queuing is rethrown wrapped, with the original
            // as its cause.
            throw new Exception(e);
        }
    }
}
