/*
 * Resolves the work context for a single selection and runs the registry command for this action
 * on it. A selected work context is used directly. For an EPMTask, the work context is read from
 * its work_context reference property. Any other object, or an empty or multiple selection, gets a
 * warning and stops. An IMANException while resolving is posted and leaves the work context null,
 * so no command runs; other exceptions are posted with the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * SetWorkContextAction is used to set the AIF work context
 * <p>registry keys<br>
 * <ul>
 * <li>noObjectsSelected=string (no object has been selected)
 * <li>workContextErrorDialog.TITLE=string (title for no object selected dialog)
 * <li>onlyOneObject.MSG=string (one object should be selected if more than one object is selected)
 * <li>invalidWCObject.MSG=string (message that selected object is not of work context type)
 * </ul>
 * 
 */

public class SetWorkContextAction extends AbstractAIFAction
{

	public SetWorkContextAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
	{
		super(aifapplication, frame, actionName);
	}

	public SetWorkContextAction(AbstractAIFUIApplication aifuiapplication, String actionName)
	{
		super(aifuiapplication, actionName);
	}

	public void run()
	{
    	try {
    		InterfaceAIFComponent[] selActions = application.getTargetComponents();
			if ( (selActions == null) || (selActions.length == 0) )
			{
				MessageBox.post( parent, registry.getString("noObjectsSelected"), 
					registry.getString("workContextErrorDialog.TITLE"), MessageBox.WARNING );
				return;
			} 
			if ( selActions.length > 1 )
			{
        	    MessageBox.post(parent,
        	        registry.getString("onlyOneObject.MSG"),
        	        registry.getString("workContextErrorDialog.TITLE"),
        	        MessageBox.WARNING);
        	    return;
			}
			
			IMANComponentWorkContext workContext = null;
			try
			{
				// A work context selected directly needs no lookup.
				if (selActions[0] instanceof IMANComponentWorkContext )
				{
					workContext = (IMANComponentWorkContext )selActions[0];
				}
				else if ( selActions[0] instanceof IMANComponent &&
					((IMANComponent)selActions[0]).isTypeOf( "EPMTask" ) )
				{
					// The work_context reference is cast to a work context; if it comes back null,
					// the command below is skipped.
					workContext = (IMANComponentWorkContext )
					((IMANComponentTask)selActions[0]).getReferenceProperty( "work_context" );
				}
				else
				{
				    MessageBox.post(parent,
				        registry.getString("invalidWCObject.MSG"),
				        registry.getString("workContextErrorDialog.TITLE"),
				        MessageBox.WARNING);
				    return;
				}
			}
			catch ( IMANException e )
			{
			    // This message is posted without the parent frame, and execution falls through to
			    // the null check below.
			    MessageBox.post( e );
			}
			if ( workContext != null )
			{
	    	    // The command receives the resolved work context rather than the selection, so for
	    	    // a task it acts on that task's context.
	    	    String command = getCommandKey();
	        	( (AbstractAIFCommand) registry.newInstanceFor(command, new Object[] { parent, workContext }) ).executeModal();
			}
    	} catch (Exception e) {
    	    MessageBox.post(parent, e);
    	}
	}
}
