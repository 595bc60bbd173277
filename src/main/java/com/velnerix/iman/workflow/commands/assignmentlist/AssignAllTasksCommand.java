/*
 * Opens the Assign All Tasks dialog for one selected workflow object, after checking that the
 * current user may use it. The constructor first finds the process behind the selection. It then
 * checks that the process's root task is started. Next it checks the user against the entries of
 * the EPM_valid_user_to_apply_assignment_list preference. The dialog becomes the command's
 * runnable only when every check passes; any failed check posts a warning and leaves the command
 * with nothing to run.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Command for perform assign all tasks
 */
public class AssignAllTasksCommand extends AbstractAIFCommand
{
	
    public AssignAllTasksCommand(IMANSession session, Frame parentFrame, 
    							 InterfaceAIFComponent array[])
    {
    	Registry reg = Registry.getRegistry(this);
    	
    	// Only a single selection is handled: with zero or several components the constructor
    	// falls through without setting a runnable, so the command does nothing.
    	if ( array.length == 1 )
    	{
    		IMANComponent comp = (IMANComponent) array[0];
    		IMANComponentProcess process = null;
    		
    		// The process is found by the selection's kind: a process is used as is, a task yields
    		// its owning process, and any other component yields its current job; a lookup error
    		// is posted and leaves process null.
    		if ( comp instanceof IMANComponentProcess )
    		{
    			process = (IMANComponentProcess) comp;
    		}
    		else if ( comp instanceof IMANComponentTask )
    		{
    			try
    			{
    				process = ( (IMANComponentTask) comp ).getProcess();
    			}
    			catch ( Exception ex )
    			{
    				ex.printStackTrace();
    				MessageBox.post(ex);
    			}
    		}
    		else
    		{
    			try
    			{
    				process = comp .getCurrentJob();
    			}
    			catch ( Exception ex )
    			{
    				ex.printStackTrace();
    				MessageBox.post(ex);
    			}
    		}
    		
    		// A process whose root task is not started is treated like no process at all, and so
    		// is one whose state cannot be read; both lead to the warning below.
    		try
    		{
    			// verify that the process is running
    			if ( process != null )
    			{
    				if ( !isRunningProcess(process) )
    				{
    					process = null;
    				}
    			}    			
    		}
    		catch ( Exception ex )
    		{
    			ex.printStackTrace();
    			MessageBox.post(ex);
    			process = null;
    		}
    		
    		// Reached when the selection has no process, the lookup failed, or the process is not
    		// running; the modal box blocks until the user closes it.
    		if (process == null)
    		{
    			 // not an in-process object, show warning and return
    			MessageBox mb = new MessageBox(reg.getString("selectInProcessObject"),
    									reg.getString("actionWarning.TITLE"),
    									MessageBox.WARNING);
    			mb.setModal(true);
    			mb.setVisible(true);
    			
    			return;
    		}
    		
    		// The privilege check runs only after the process is known to be running, because it
    		// reads the process's owning user and group.
    		if ( !isPrivilegedUser(process) )
    		{
    			 // user do not have privilege, show warning and return
    			MessageBox mb = new MessageBox(reg.getString("notAuthorizedToAssign"),
    									reg.getString("notAuthorizedToAssign.TITLE"),
    									MessageBox.WARNING);
    			mb.setModal(true);
    			mb.setVisible(true);
    			
    			return;
    		}
    		
    		// With a parent frame the dialog gets the caller's session; otherwise it gets a fresh
    		// Frame, and the dialog takes the session from the process itself.
    		if ( parentFrame != null )
    		{
    			setRunnable(new AssignAllTasksDialog(session, parentFrame, process));
    		}
    		else
    		{
    			setRunnable( new AssignAllTasksDialog(new Frame(), process) );
    		}
    	}
    }
    
    /**
     * Check if the process is running
     */
    private boolean isRunningProcess(IMANComponentProcess process)  throws Exception
    {
    	// Defaults to true and turns false only when the root task's state differs from STARTED;
    	// any error while fetching the root task or its state is printed and rethrown to the
    	// caller.
    	boolean status = true;
    	
    	try
    	{
    		IMANComponentTask rootTask = process.getRootTask();
    		
    		if ( rootTask.getState() != IMANTaskState.STARTED )
    		{
    			status = false;
    		}
    	}
    	catch ( Exception ex )
    	{
    		ex.printStackTrace();
    		throw ex;
    	}
    	
    	return status;
    }
    
    /**
     * Check if the user have privilege to perform assign all tasks
     */
    private boolean isPrivilegedUser(IMANComponentProcess process)
    {
    	Registry reg = Registry.getRegistry(this);
    	// Starts as false and becomes true at the first rule that matches, checked in this order:
    	// world, owner, owning group, privileged, then each group/role entry. Any exception inside
    	// the try, including a failed property read, makes the method return false.
    	boolean status = false;
    	
    	boolean isOwner      = false;
    	boolean isOwningGrp  = false;
    	boolean isWorld      = false;
    	boolean isPrivileged = false;
    	
    	IMANSession session = (IMANSession) process.getSession();
    	    	
    	try
    	{ 		
    		IMANPreferenceService prefService     = session.getPreferenceService();
    		
    		if ( prefService == null )
    			prefService = session.getPreferenceService();
    		
    		// Each entry is matched without regard to case against the keywords owner,
    		// owning_group, world and privileged; every other entry is kept in vec as a group/role
    		// spec.
    		String[] allowedUsers = prefService.getStringArray(
    						IMANPreferenceService.IMAN_preference_all, 
    			            "EPM_valid_user_to_apply_assignment_list");
    		
    		if ( allowedUsers != null )
    		{
    			Vector<String> vec = new Vector<String>();
    			
    			for ( int idx=0; idx<allowedUsers.length; idx++ )
    			{
    				if ( allowedUsers[idx] == null )
    					continue;
    			    					
    				if ( allowedUsers[idx].compareToIgnoreCase("owner") == 0 )
    				{
    					isOwner = true;
    				}
    				else if ( allowedUsers[idx].compareToIgnoreCase("owning_group") == 0 )
    				{
    					isOwningGrp = true;
    				}
    				else if ( allowedUsers[idx].compareToIgnoreCase("world") == 0 )
    				{
    					// break immediately for this
    					isWorld = true;
    					// World grants access to everyone, so the remaining entries need not be
    					// read.
    					break;
    				}
    				else if ( allowedUsers[idx].compareToIgnoreCase("privileged") == 0 )
    				{
    					isPrivileged = true;
    				}
    				else
    				{
    					vec.add(allowedUsers[idx]);
    				}
    			}
    			
    			if ( isWorld )
    			{
    				status = true;
    			}
    			
    			IMANComponentUser currUser = session.getUser();
    			
    			if ( !status && isOwner )
    			{
    				// The owner test compares object references, so it passes only when the
    				// session hands back the same user object as the process's owning_user
    				// property.
    				IMANProperty owningUser = process.getIMANProperty("owning_user");
    				IMANComponentUser iuser = (IMANComponentUser) owningUser.getReferenceValue();
    				
    				if ( currUser == iuser )
    				{
    					status = true;
    				}
    			}
    			
    			if ( !status && isOwningGrp )
    			{
    				IMANProperty owningGrp = process.getIMANProperty("owning_group");
    				IMANComponentGroup igrp = (IMANComponentGroup) owningGrp.getReferenceValue();
    				
    				// Like the owner test, this compares the current group with the owning group
    				// by reference.
    				if ( session.getCurrentGroup() == igrp )
    				{
    					status = true;
    				}
    			}
    			
    			if ( !status && isPrivileged )
    			{
    				// The privileged keyword grants access only to a system administrator.
    				if ( session.isUserSystemAdmin() )
    				{
    					status = true;
    				}    				
    			}
    			
    			if ( !status && vec.size() > 0 )
    			{
    				for ( int idx=0; idx<vec.size(); idx++)
    				{
    					System.out.println(vec.get(idx));
    					
    					String groupName = null;
    					String roleName  = null;
    					String tmpName = vec.get(idx);

   					    // An entry with "::" is split on ':' characters: "Eng::Designer" gives
   					    // group Eng and role Designer, and "Eng::" gives group Eng only. "a::b::c"
   					    // gives three tokens, so both names stay null and the entry never matches.
   					    // An entry without "::", such as "Designer", is taken as a role name
   					    // alone.
   					    if ( tmpName.indexOf("::") != -1 )
    					{
    						StringTokenizer st = new StringTokenizer(tmpName, "::", false);

    						if ( st.countTokens() == 2 )
    						{
    							groupName = st.nextToken();
    							roleName  = st.nextToken();
    						}
    						else if ( st.countTokens() == 1)
    						{
    							groupName = st.nextToken();
    						}
    					}
       					else
    					{
    						roleName = tmpName;
    					} 
   					    
   					    // The first group/role entry that matches the current group and role
   					    // grants access and ends the loop.
   					    status = assert_group_and_role(session, groupName, roleName);
   					    
   					    if ( status )
   					    	break;
    				}
    			}
    		}
    		else
    		{
   			  	 // none specified in preference, show warning and return
    			MessageBox mb = new MessageBox(reg.getString("noPrefValueFound"),
    									reg.getString("noPrefValueFound.TITLE"),
    									MessageBox.WARNING);
    			mb.setModal(true);
    			mb.setVisible(true);
    		}
   		}
    	catch ( Exception ex )
    	{
    		status = false;
    	}    	
    	   	
    	return status;
    }
    
    
    /**
     * Assert for the user group and role
     * 
     * @param session  the session
     * @param group    the group
     * @param role     the role
     * @return  true if user have correct group/role
     * @throws  IMANException
     */
    private boolean assert_group_and_role(IMANSession session, 
    									  String group, 
    									  String role)   throws IMANException
    {
    	// Compares names case-sensitively against the toString of the session's current group and
    	// role. When both are given, both must match. With only a role, only the role must match;
    	// with only a group, only the group. If both are null, the result is false.
    	boolean status = false;
    	
    	System.out.println(new StringBuffer().append("Group = ").append(group).append("Role =").append(role).toString());
    	
    	try
    	{
    		String currGroupName = session.getCurrentGroup().toString();
    		String currRoleName  = session.getRole().toString();

    		if ( group != null && role != null )
    		{
    			if ( (group.compareTo(currGroupName) == 0) &&
    				 (role.compareTo(currRoleName) == 0) )
    			{
    				status = true;
    			}
    		}
    		else if ( role != null  )
    		{
    			if ( role.compareTo(currRoleName) == 0 )
    			{
    				status = true;
    			}
    		}
    		else if ( group != null && group.compareTo(currGroupName) == 0)
    		{
    			status = true;
    		}
    	}
    	catch ( IMANException ex )
    	{
    		throw ex;
    	}
    	
    	return status;
    }
}
