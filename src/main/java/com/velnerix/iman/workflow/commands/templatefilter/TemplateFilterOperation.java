/*
 * Saves the ordered list of assigned task template names for one group and one object type,
 * through the "EPMTaskTemplate" type component. The dialog builds it with the names in list order
 * and queues it on the session. executeOperation sends the group and type by their toString
 * values, with a count of 0 when the list is null. On failure it shows a registry error message,
 * in a box when a desktop is set or on System.err otherwise, and then rethrows.
 */
package com.velnerix.iman.workflow.commands.templatefilter;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * IMAN operation for saving the processes assigned to a group and object type
 */
public class TemplateFilterOperation extends AbstractAIFOperation
{

	//The session object
	private IMANSession session;

	//The registry object
	private Registry registry;
	
	//the filter group
	private IMANComponentGroup group;
	
	//the filter object type
	private IMANComponentType objType;
	/**
	 * Names in the dialog's list order; null stands for an empty assignment.
	 */
	private String[] assignedList;
	
	//the parent desktop
	private AIFDesktop desktop = null;

    public static final String ABORT_REG_KEY = "abort";
    private static final String FAILED_CREATE_TEMPLATE_FILTER_MSG_REG_KEY = "failedCreateTemplateFilterMessage";
	
    /**
     * TemplateFilter operation constructor
     */
    public TemplateFilterOperation(IMANSession session, AIFDesktop desktop, IMANComponentGroup group, IMANComponentType objType, String[] assignedList)
    {
    	this.session = session;
    	registry = Registry.getRegistry(this);
    	this.group = group; 
    	this.objType = objType;  
    	this.assignedList = assignedList;
        this.desktop = desktop;
    }
    
    /**
     * Execute the operation and call 
     * IMANComponentTaskTemplateType.saveAssignedProcesses() method. 
     */
    public void executeOperation()
        throws Exception
    {
        try
        {
			IMANComponentTaskTemplateType cType =  (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
			// When the type component is null nothing is saved and no error is raised.
			if(cType != null){
				int size = 0;
				String groupName = group.toString();
				String objectType = objType.toString();
				if(assignedList != null){
					size = assignedList.length;
				}
				cType.saveAssignedProcesses(groupName, objectType, size, assignedList);
			}
        	
        }
        catch(Exception exception)
        {
    		String errorMessage = registry.getString(FAILED_CREATE_TEMPLATE_FILTER_MSG_REG_KEY);
            if(desktop != null)
            {
                MessageBox messagebox = new MessageBox(desktop, errorMessage, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
                messagebox.setVisible(true);
            } else
            {
                System.err.println(errorMessage);
            }
            // Rethrown after the message so the failure still reaches the operation's caller.
            throw exception;
        }
    }
}
