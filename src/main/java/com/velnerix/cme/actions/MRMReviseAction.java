package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.cme.mrm.MRMTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

/**
 * Provides the revise capability in the MRM Application. 
 *  @see 		com.velnerix.aif.common.actions.AbstractAIFAction
*/
public class MRMReviseAction extends AbstractAIFAction
{
    /**
     * Construct a function to call the Revise by launching the command.
     * @param uiapplication the invoking AbstractAIFUIApplication
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMReviseAction(AbstractAIFUIApplication uiapplication, String actionName)
    {
        super(uiapplication, actionName);
    }
    
    /**
     * Construct a function to call the Revise by launching the command.
     * @param application the invoking AbstractAIFApplication
     * @param frame the invoking parent frame.
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMReviseAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
    	super(application, frame, actionName);
    }
    
    /** 
     * Run the action, check for item revision selected
     * @see com.velnerix.aif.common.actions.AbstractAIFAction
     */
    public void run()
    {
        // Revise only continues for exactly one selected target that is an item revision or a BOM
        // line. Every other case posts a message and returns without running the command.
        Debug.println("MRM", "MRMReviseAction run() ..."); // NOI18N

		try
		{
		    InterfaceAIFComponent[] targets = application.getTargetComponents();
		    if (targets == null || targets.length == 0)
		    {
                MessageBox.post(parent, registry.getString("noObjectsSelected"), 
                				registry.getString("saveAsNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            else if (targets.length != 1)
            {
                MessageBox.post(parent, registry.getString("tooManyObjects"),
                				registry.getString("saveAsNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            else if (!(targets[0] instanceof IMANComponentItemRevision)
            	  && !(targets[0] instanceof IMANComponentBOMLine))
            {
                MessageBox.post(parent, registry.getString("reviseAction.ERRORMSG"),
        				registry.getString("reviseAction.ERROR"), MessageBox.WARNING);
        		return;
            }else
            {
                // A null command key means no command is looked up and nothing happens.
                String commandKey = getCommandKey();
                if(commandKey == null)
                    return;
                // The command is built from the parent frame and the application only. The targets
                // checked above are not passed to it.
                AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
				    parent, application
                });
    		    if(command != null)
    		    {
    			    command.executeModal();
    		    }
                
		        // Casts assume an MRMApplication and an MRMTreeTable. A mismatch throws, and the
		        // catch below reports it.
		        BOMTreeTable theBOMTreeTable = ((MRMApplication)application).getBOMTreeTable();
        		MRMContext theRootContext = ((MRMApplication)application).getRootContext();
				
				// Update root component after revise.
		        if(theRootContext.getClassifiedComponent() instanceof IMANComponentItemRevision)
		            theRootContext.openComponent(((MRMTreeTable)theBOMTreeTable).getRoot().getItemRevision());
            }
        }
        catch(Exception ex)
        {
            // Any exception, including failed casts, is shown to the user and not rethrown.
            MessageBox.post(parent, ex);
        }
    }
}
