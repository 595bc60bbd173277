/*
 * Queues one of two target-finding operations for a single selected BOM line that is not the
 * window's top line. ShowSignalTargetOperation is used when the underlying component is a signal
 * or signal revision, and ShowDeviceTargetOperation for any other component. The constructor
 * checks in this order: empty selection, top line, line count, then type choice. Each rejection
 * shows an error and queues nothing. Exceptions from these steps are rethrown wrapped.
 */
package com.velnerix.mechatronics.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalRev;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.mechatronics.operations.ShowDeviceTargetOperation;
import com.velnerix.mechatronics.operations.ShowSignalTargetOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Class used to call the operation that will find the target of a component.
 */
public class ShowTargetCommand extends AbstractAIFCommand
{
    /**
     * Supplies moreThanOneLinesSelected for the count check.
     */
    private Registry reg = Registry.getRegistry( this );
    /**
     * Shared commands registry that supplies the no-selection message and both error titles used
     * in this constructor.
     */
    private Registry cmdsReg = Registry.getRegistry( "com.velnerix.mechatronics.commands.commands" );

    public ShowTargetCommand(AbstractBOMLineViewerApplication app)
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
		          // The empty-selection error is shown modally, and nothing else runs afterwards.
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
                    // Only the first selected line is compared by reference with the window's top
                    // line, before the selection count is looked at.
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
                    // A failure while reading the window or its top line is shown with its
                    // exception text and ends the command.
                    MessageBox.post(app.getDesktop(),
                        regAction.getString("failedTopLine"), e.toString(),
                        regAction.getString("topLineError.TITLE"),  MessageBox.ERROR);
                    return;
                }
                // Because this runs after the top-line test, a multi-line selection whose first
                // line is the top line gets the top-line error instead of this one.
                if( selectedBOMLines.length > 1 )
                {
                    MessageBox.post(app.getDesktop(),
                        reg.getString( "moreThanOneLinesSelected" ),
                        cmdsReg.getString( "showError.TITLE" ), MessageBox.ERROR);
                }
                else
                {
                    IMANComponent comp = selectedBOMLines[0].getUnderlyingComponent();
                    // A null component fails both instanceof tests, so it takes the device branch
                    // along with every non-signal type.
                    if(comp instanceof IMANComponentPSSignal || comp instanceof IMANComponentPSSignalRev)
                    {
                        ShowSignalTargetOperation showTarget = new ShowSignalTargetOperation(app,selectedBOMLines[0]);
                        // Queued on the session of the selected line, so the target search runs
                        // after this constructor has returned.
                        selectedBOMLines[0].getIMANSession().queueOperation(showTarget);
                    }
                    else
                    {
                        ShowDeviceTargetOperation showTarget = new ShowDeviceTargetOperation(app, selectedBOMLines[0]);
                        selectedBOMLines[0].getIMANSession().queueOperation(showTarget);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Exceptions reach the caller wrapped in a new Exception whose cause is the original.
            throw new Exception(e);
        }
    }
}
