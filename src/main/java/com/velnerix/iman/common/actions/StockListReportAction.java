/*
 * Runs the stock list report command on the selected components. Each constructor casts the
 * application's session to IMANSession once and keeps it in a field, so every run passes that same
 * session along with the parent frame and targets. run needs a command key and a non-empty
 * selection, and shows a modal warning when nothing is selected. Exceptions appear in a modal
 * message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* An action class that runs the stock list report command on the
* selected objects.
* <p>registry keys<br>
* <ul>
* <li>noObjectsSelected=string (no object has been selected)
* <li>exportObjectsNoSelection.TITLE=string (title for no object selected dialog)
* </ul>
* 
*/

public class StockListReportAction extends AbstractAIFAction
{
    /**
     * Set by both constructors; a session that is not an IMANSession makes construction throw
     * ClassCastException.
     */
    private IMANSession session = null;


	public StockListReportAction(AbstractAIFUIApplication aifuiapplication, String actionName)
	{
		super(aifuiapplication, actionName);
		session = (IMANSession)application.getSession();
	}

    public StockListReportAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
    {
        super(aifapplication, frame, actionName);
		session = (IMANSession)application.getSession();
    }

    public void run()
    {

        try
        {
            AbstractAIFCommand aifcommand = null;
            // A null key ends the action before the selection is read, so no warning is shown in
            // that case.
            String commandKey = getCommandKey();
			if ( commandKey == null )
				return;
				
    		if ( aifcommand == null )
			{
		        InterfaceAIFComponent targets[] = null;
    			// The selection is read at run time, while the session was fixed at construction.
    			targets = application.getTargetComponents();
        		if(targets == null || targets.length == 0)
        		{
            	    MessageBox messagebox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
            		messagebox.setModal(true);
            		messagebox.setVisible(true);
            	    return;
        		}
				// The session comes from the field set at construction, not from the application
				// again.
				aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, targets, session
										   });
    	    }

			if(aifcommand != null)
				aifcommand.executeModal();
		}
        catch(Exception ex)
        {
            // Errors are shown to the user rather than rethrown, so the caller of run never sees
            // them.
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
