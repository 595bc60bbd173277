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
 * Provides the save as capability in the MRM Application. 
 *  @see 		com.velnerix.aif.common.actions.AbstractAIFAction
*/
public class MRMSaveAsAction extends AbstractAIFAction
{
    /**
     * Construct a function to call the SaveAs by launching the command.
     * @param uiapplication the invoking AbstractAIFUIApplication
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMSaveAsAction(AbstractAIFUIApplication uiapplication, String actionName)
    {
        super(uiapplication, actionName);
    }
    
    /**
     * Construct a function to call the SaveAs by launching the command.
     * @param application the invoking AbstractAIFApplication
     * @param frame the invoking parent frame.
     * @param actionName the key used to look up the action.
     * 
     */
    public MRMSaveAsAction(AbstractAIFApplication application, Frame frame, String actionName)
    {
    	super(application, frame, actionName);
    }
    
    /** 
     * Run the action, check for item revision selected
     * @see com.velnerix.aif.common.actions.AbstractAIFAction
     */
    public void run()
    {
        // Save As only continues for exactly one selected target that is an item revision or a BOM
        // line. Other selections post a message and return.
        Debug.println("MRM", "MRMSaveAsAction run() ..."); // NOI18N
    	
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
                MessageBox.post(parent, registry.getString("saveAsAction.ERRORMSG"),
        				registry.getString("saveAsAction.ERROR"), MessageBox.WARNING);
        		return;
            }else
            {
                String commandKey = getCommandKey();
                if(commandKey == null)
                    return;
                // Unlike revise, this command receives the targets array along with Boolean.FALSE.
                AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
				    parent, targets, Boolean.FALSE
                });
    		    if(command != null)
    		    {
    			    // The refresh below runs after this call returns. It also runs when no command
    			    // was created.
    			    command.executeModal();
    		    }
                
		        // Casts assume an MRMApplication and an MRMTreeTable. A mismatch throws and is
		        // reported by the catch below.
		        BOMTreeTable theBOMTreeTable = ((MRMApplication)application).getBOMTreeTable();
        		MRMContext theRootContext = ((MRMApplication)application).getRootContext();
				
				// Update root component after save as. 
		        if(theRootContext.getClassifiedComponent() instanceof IMANComponentItemRevision)
		            theRootContext.openComponent(((MRMTreeTable)theBOMTreeTable).getRoot()
		                					.getItemRevision());
            }
        }
        catch(Exception ex)
        {
            // All failures, including the casts above, end here as a message box.
            MessageBox.post(parent, ex);
        }
    }
}
