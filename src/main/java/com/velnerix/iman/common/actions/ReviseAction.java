/*
 * Checks that exactly one revisable object is selected, then builds the matching revise command
 * from the registry and runs it modally. run reads the application's target components and rejects
 * empty selections, multiple selections and GD&E objects with warning dialogs. It then accepts
 * only item revisions, BOM lines and identifiers, with separate warnings for PSConnection and
 * PSSignal objects. The command is chosen by type: engineering change objects use their own
 * registry key, PSConnectionRevision and PSSignalRevision use fixed keys, and everything else uses
 * the action's command key. Any exception, including a failed cast or instantiation, is shown in
 * an error dialog.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* An action class for revising an object from a TC datastore.
  * <p>registry keys<br>
* <ul>
* <li>reviseAction.ERRORMSG=string (error message for wrong object types)
* <li>reviseAction.ERROR=string (error dialog title)
* <li>reviseNoSelection.TITLE=string (dialog title for no object selected)
* <li>noObjectsSelected=string (error message for no object selected)
* <li>tooManyObjects=string (error message for multiple objects selected)
* <li>reviseGDELineAction.ERRORMSG=string (error message for GD&E lines)
* <li>reviseGDELineAction.ERROR=string (error dialog title)
* </ul>
* 
*/

public class ReviseAction extends AbstractAIFAction
{

    public ReviseAction(AbstractAIFUIApplication aifuiapplication, String actionName)
    {
        super(aifuiapplication, actionName);
    }

    public ReviseAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
    {
        super(aifapplication, frame, actionName);
    }

    public void run() {

        try {
        	// The selection comes from the owning application, so this action works on whatever
        	// that application currently reports as targets.
        	InterfaceAIFComponent targets[] = application.getTargetComponents();
			if ((targets == null) || (targets.length == 0)) {
			    MessageBox.post(parent,
			        registry.getString("noObjectsSelected"),
			        registry.getString("reviseNoSelection.TITLE"),
			        MessageBox.WARNING);
			    return;
			}
        	// The length is at least one here, so this check rejects only multi-selections, using
        	// the same title key as the empty case.
        	if (targets.length != 1) {
        	    MessageBox.post(parent,
        	        registry.getString("tooManyObjects"),
        	        registry.getString("reviseNoSelection.TITLE"),
        	        MessageBox.WARNING);
        	    return;
        	}
    	    // GD&E lines and GD&E objects get their own message before the general type test, so
    	    // they never reach the generic reviseAction warning.
    	    if ((targets[0] instanceof IMANComponentGDELine) || 
    	    	    (targets[0] instanceof IMANComponentGDE)) {
    	        MessageBox.post(parent,
    	            registry.getString("reviseGDELineAction.ERRORMSG"),
    	            registry.getString("reviseGDELineAction.ERROR"),
    	            MessageBox.WARNING);
    	        return;
    	    }
    	    // Only item revisions, BOM lines and identifiers get past this test. For anything
    	    // else, the class type name picks the warning: for example, a PSConnection gets the
    	    // reviseConnectionAction message and returns before the generic reviseAction message
    	    // is reached.
    	    if (!(targets[0] instanceof IMANComponentItemRevision) &&
    	    	!(targets[0] instanceof IMANComponentBOMLine) &&
    	    	!(targets[0] instanceof IMANComponentIdentifier) ||
    	    	(targets[0] instanceof IMANComponentGDELine) ||
    	        (targets[0] instanceof IMANComponentGDE)) {
        		// The cast assumes the target is an IMANComponent; if it is not, the
        		// ClassCastException is caught below and shown as an error.
        		if (((IMANComponent) targets[0]).getClassType().toString().equals(
        		    "PSConnection")) {
        		    MessageBox.post(parent,
        		        registry.getString("reviseConnectionAction.ERRORMSG"),
        		        registry.getString("reviseConnectionAction.ERROR"),
        		        MessageBox.WARNING);
        		    return;
        		}
        		if (((IMANComponent) targets[0]).getClassType().toString().equals(
        		    "PSSignal")) {
        		    MessageBox.post(parent,
        		        registry.getString("reviseSignalAction.ERRORMSG"),
        		        registry.getString("reviseSignalAction.ERROR"),
        		        MessageBox.WARNING);
        		    return;
        		}
        	    MessageBox.post(parent,
        	        registry.getString("reviseAction.ERRORMSG"),
        	        registry.getString("reviseAction.ERROR"),
        	        MessageBox.WARNING);
            	return;
        	}
        	AbstractAIFCommand aifcommand = null;
        	// Engineering change items and revisions use a command whose class key is read with a
        	// null default, so a missing key ends the action without a message. That command is
        	// built with the target itself rather than the application.
        	if (((IMANComponent) targets[0]).isTypeOf("EngChange") ||
        	    ((IMANComponent) targets[0]).isTypeOf("EngChange Revision")) {
        	    String command = registry.getString(
        	        "reviseEngChangeAction.COMMAND", null);
        	    if (command == null)
        	        return;
        	    aifcommand = (AbstractAIFCommand) registry.newInstanceFor(
        	        command, new Object[] { parent, targets[0] });
        	}
        	else {
        		// The action's command key is required even for the two fixed-key branches below,
        		// so without it nothing is revised.
        		String command = getCommandKey();
        		if (command == null)
        		    return;
        		// PSConnectionRevision and PSSignalRevision ignore the command key and use the
        		// fixed reviseConnectionCommand and reviseSignalCommand keys, with the same parent
        		// and application arguments.
        		if (((IMANComponent) targets[0]).getClassType().toString().equals(
					"PSConnectionRevision")) {
        		    aifcommand = (AbstractAIFCommand) registry.newInstanceFor(
						"reviseConnectionCommand", new Object[] { parent, application });
				} else
        		if (((IMANComponent) targets[0]).getClassType().toString().equals(
					"PSSignalRevision")) {
        		    aifcommand = (AbstractAIFCommand) registry.newInstanceFor(
						"reviseSignalCommand", new Object[] { parent, application });
				}
        		else {
        		    aifcommand = (AbstractAIFCommand) registry.newInstanceFor(
        		        command, new Object[] { parent, application });
        		}
        	}
        	// A null result from newInstanceFor ends the action quietly instead of failing.
        	if (aifcommand != null)
        	    aifcommand.executeModal();
        } catch (Exception e) {
            MessageBox.post(parent, e);
        }
    }
}
