package com.velnerix.iman.workflow.commands.outofoffice;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * <b>Purpose:</b>
 * <p>
 * This class is the command for the <i>Out of Office</i> Option.  It is responsible for displaying
 * the dialog that allows the current user to specify a feature for their user object in the system
 * which specifies a set of time intervals during which that user will be "Out of Office", and to
 * specify which other user in the system will assume their duties during that time interval.
 * </p>
 *
 */
public class OutOfOfficeCommand extends AbstractAIFCommand
{
    /**
     * Constructs a <code>OutOfOfficeCommand</code> object, using the arguments
     * specified as arguments to this method.
     * 
     * <pre>
     * IMANSession session = <i>valid IMANSession</i>;
     * Frame parent = <i>valid Frame</i>;
	 * OutOfOfficeCommand command = new OutOfOfficeCommand(session, parent);
     * </pre>
     * 
     * @param session    the IMANSession to associate with this command.
     * @param parent     the parent frame of the dialog which will be displayed
     **/
    public OutOfOfficeCommand(IMANSession session, Frame parent)
    {
        super();
        
        //If we have a parent frame .. use the constructor to
        //pass it along to the dialog as its parent frame..
        if (parent != null)
        {
           // The dialog becomes this command's runnable; its run() packs, centers and shows it as
           // a modal dialog.
           setRunnable(new OutOfOfficeDialog(session, parent));
        }
        else //Dont pass a parent frame along to the dialog..
        {
             // Without a parent frame, the dialog's error boxes are also built without a parent
             // and are not set modal.
             setRunnable(new OutOfOfficeDialog(session));
        }
    }
}
