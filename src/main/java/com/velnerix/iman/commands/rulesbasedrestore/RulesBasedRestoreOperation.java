/*
 * Runs one restore-request action against the archive-restore service. Delete removes the pending
 * request given at construction. Create and modify first copy every element of the list's model
 * into an array, then either mark those components for restore or modify the given request with
 * them. A status message is set before each service call, errors are shown in a modal box instead
 * of being thrown, and the ready status is restored at the end.
 */
package com.velnerix.iman.commands.rulesbasedrestore;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This class handles the operation of the rules based restore dialogue
 **/

public class RulesBasedRestoreOperation extends AbstractAIFOperation
{
    private JList componentList = null;
    private IMANSession session = null;
    private IMANComponent requestComponent;
    /**
     * Selects the action by matching the constants below; any other value copies the list and
     * calls no service.
     */
    private int clickNumber = 0;

    public static final int CREATEBUTTONCLICKED = 1;
    public static final int MODIFYBUTTONCLICKED = 2;
    public static final int DELETEBUTTONCLICKED = 3;
    
    public RulesBasedRestoreOperation( IMANSession session, IMANComponent requestComponent, String name, int clickNumber, JList componentList) 
    {
    	this.clickNumber = clickNumber;
    	this.session = session;
    	this.componentList = componentList;
    	this.requestComponent = requestComponent;
    }
       
    public void executeOperation() throws IMANException
	{
    	Registry registry = Registry.getRegistry(this);
    	try
		{
    		IMANArchiveRestoreService restoreService = session.getArchiveRestoreService();

    		// Delete uses only requestComponent and does not read the list.
    		if (clickNumber == DELETEBUTTONCLICKED)
    		{
				session.setStatus(registry.getString("deletingRestoreRequest"));
    	    	restoreService.deletePendingRequest(requestComponent);	
    		}
    		else
    		{
    			// The model must be a DefaultListModel holding IMANComponent elements; otherwise a
    			// cast fails and the error is shown.
    			DefaultListModel listModel = (DefaultListModel)(componentList.getModel());
    			int numComponents = listModel.getSize();
    			IMANComponent[] components = new IMANComponent[numComponents];
    			for (int i = 0; i < numComponents; i++)
    				components[i] = (IMANComponent)listModel.getElementAt(i);
    			
        		if (clickNumber == CREATEBUTTONCLICKED)
        		{
    				session.setStatus(registry.getString("creatingRestoreRequest"));
        			restoreService.rulesBasedMarkForRestore(components);
        		}
        		else if (clickNumber == MODIFYBUTTONCLICKED)
        		{
    				session.setStatus(registry.getString("modifyingRestoreRequest"));
        			restoreService.modifyPendingRestoreRequest(requestComponent, components);
        		}
    		}
    	}    	
		catch (Exception ex)
		{
			MessageBox mb = new MessageBox(ex);
			mb.setModal(true);
			mb.setVisible(true);
		}

    	// Runs after success or a shown error, so the in-progress message is cleared either way.
    	session.setReadyStatus();
    }
}
